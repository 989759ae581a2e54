/*
 * Helpers that check whether a package is installed and open a companion app's start page or
 * links, falling back to WebActivity with the link in its "url" extra. The two enter methods
 * branch on isAvilible, then choose between an explicit start-page component, a VIEW intent, a tip
 * dialog or WebActivity, and constants hold package names and page links.
 */
package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.widget.TipDialog;

public class PackageUtils {

	public final static String KEY = "REPLACE_WITH_KEY";

	public final static String QV_PACKAGE		= "cn.branonex.wzsearch";
	public final static String DRATETIA_PACKAGE	= "cn.branonex.dratetia";
	public final static String FLDQ_PACKAGE		= "cn.branonex.chelunwelfare";

	public final static String WEIZHANG_URL = "http://www.vendor.example/pinfo3.html";
	public final static String QUNAMAICHE_URL = "http://www.vendor.example/pinfo18.html";
	public final static String DRATETIA_URL = "http://www.vendor.example/m/cl/index.html";
	public final static String QICHEZHANGBEN_URL = "http://www.vendor.example/pinfo4.html";
	public final static String GUESSCAR_URL = "http://www.vendor.example/pinfo23.html";

	/**
	 * True when PackageManager finds the package; NameNotFoundException gives false.
	 */
	public static boolean isPackageAvailable(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			if (packageInfo != null)
				return true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static boolean isAvilible(Context context, String packageName) {
		return false;
	}

	/**
	 * 进入社区应用，未安装时弹出提示
	 *
	 * @param activity 当前页面
	 */
	public static void enterDratetiaWithTip(Activity activity, String tips, String jumpUrl) {
		if (PackageUtils.isAvilible(activity, PackageUtils.DRATETIA_PACKAGE)) { // 如果已安装，直接打开
			if (TextUtils.isEmpty(jumpUrl)) {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(PackageUtils.DRATETIA_PACKAGE, PackageUtils.DRATETIA_PACKAGE + ".ui.StartPageActivity"));
				activity.startActivity(intent);
			} else {
				try {
					Uri uri = Uri.parse(jumpUrl);
					activity.startActivity(new Intent("android.intent.action.VIEW", uri));
				} catch (Exception e) {
					Intent intent = new Intent(activity, WebActivity.class);
					intent.putExtra("url", jumpUrl);
					activity.startActivity(intent);
				}
			}
		} else { // 否则弹出提示对话框
			new TipDialog(activity, tips).show();
		}
	}

	/**
	 * When isAvilible is true, defaultType 1 opens the link, with topic links rewritten to a
	 * dratetia URI, and 2 opens the start page; any other type does nothing. When it is false,
	 * WebActivity always gets the link.
	 */
	public static void enterToDratetia(Context context, String jumpUrl, int defaultType) {
		if (PackageUtils.isAvilible(context, PackageUtils.DRATETIA_PACKAGE)) { // 如果已安装，直接打开
			if (defaultType == 1) { // 直接打开H5页面
				Uri uri = Uri.parse(jumpUrl);
				if(WebActivity.isTopic(uri))  {
					// Topic links are rewritten to the dratetia scheme with the tid query value;
					// without tid the path ends in "null".
					Uri topicUri = Uri.parse("dratetia://topic/open/"+uri.getQueryParameter("tid"));
					context.startActivity(new Intent("android.intent.action.VIEW", topicUri));
				} else {
					// If no activity can take the VIEW intent, the exception falls through to the
					// in-app WebActivity with the same link.
					try {       
						Uri jumpUri = Uri.parse(jumpUrl);   
						context.startActivity(new Intent("android.intent.action.VIEW", jumpUri));
					} catch (Exception e) {
						Intent intent = new Intent(context, WebActivity.class);
						intent.putExtra("url", jumpUrl);
						context.startActivity(intent);
					}
				}
			} else if (defaultType == 2) { // 直接打开应用首页

				Intent intent = new Intent();
				intent.setComponent(new ComponentName(PackageUtils.DRATETIA_PACKAGE, PackageUtils.DRATETIA_PACKAGE + ".ui.StartPageActivity"));
				context.startActivity(intent);
			}
		} else { // 否则用网页打开
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", jumpUrl);
			context.startActivity(intent);
		}
	}

	/**
	 * Only opens WebActivity on the given URL; nothing is downloaded here.
	 */
	public static void downloadApp(Context context, String url) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	/**
	 * Returns the KEY constant unchanged.
	 */
	public static String justTellMe() {
		return PackageUtils.KEY;
	}

}
