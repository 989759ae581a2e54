package cn.branonex.drivingtest.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** Hands a web address to the browser. */
public final class AppUtils {

    private AppUtils() {
    }

    public static void openUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ToastUtils2.show("没有找到浏览器");
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Tells the open screens that the licence class of the question bank changed. */
    public static void notifyCarTypeChanged(Context context) {
        org.greenrobot.eventbus.EventBus.getDefault().post(new cn.branonex.drivingtest.event.CarTypeChangedEvent());
    }
}
