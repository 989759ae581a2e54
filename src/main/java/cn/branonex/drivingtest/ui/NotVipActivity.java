/*
 * Sales screen shown to users who are not VIP members for a course. enter packs the course, buy
 * source and display options into the intent, and onCreate forwards most of them to a
 * NotVipMemberFragment as arguments. onCreate also reloads VIP info and, if the user already is
 * VIP for that course, jumps to the member course screen and closes. A pay-success broadcast
 * closes the screen too. showVipDialog builds an expiry dialog with request code 1; its buttons
 * record an event, and the positive one also opens the renewal pay screen.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipNameUtils;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.ui.fragment.vip.NotVipMemberFragment;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.utils.EventTracker;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.support.clutils.utils.ActivityUtils;

public class NotVipActivity extends BaseActionBarActivity implements
		ISimpleDialogListener {

	/**
	 * Keys shared by the intent extras and the fragment's argument bundle.
	 */
	public static final String URL = "URL";
	public static final String SELECT = "select";
	public static final String STYLE = "style";
	public static final String EXTRA = "extra";
	public static final String VIP_TYPE = "vip_type";

	/**
	 * Read from the agent's cache in onCreate and replaced by showVipDialog; both dialog handlers
	 * return early while it is null.
	 */
	private VipInfo vipInfo;

	private int courseType;

	public static interface OnBackPressedListener {
		public boolean onBackPressed();
	}

	public static void enter(Activity context, int course, String source,
			int style, String extra, String url) {
		// Short form that passes empty strings for vipType and select.
		enter(context, course, source, style, extra, url, "", "");
	}


	private String getBuySource() {
		if (getIntent() != null
				&& !TextUtils.isEmpty(getIntent().getStringExtra(
						"vip_buy_source"))) {
			// An extra that is missing or empty falls back to "主入口", which is what is passed on to
			// the fragment and to the course screen.
			return getIntent().getStringExtra("vip_buy_source");
		} else {
			return "主入口";
		}
	}


	public static void enter(Activity context, int course, String source,
			int style, String extra, String url, String vipType, String select) {
		Intent intent = new Intent(context, NotVipActivity.class);
		intent.putExtra("courseType", course);
		intent.putExtra("vip_buy_source", source);
		intent.putExtra(STYLE, style);
		intent.putExtra(EXTRA, extra);
		intent.putExtra(URL, url);
		intent.putExtra(VIP_TYPE, vipType);
		intent.putExtra(SELECT, select);
		context.startActivity(intent);
	}

	@Override
	protected boolean registerReceiver(IntentFilter filter) {
		// Adds the pay-success action to the filter so doReceive can close this screen.
		filter.addAction("ACTION_PAY_SUCCESS_CLOSE_SOME_ACTIVITY");

		return true;
	}

	@Override protected void doReceive(Intent intent) {
		if (intent != null) {
			// The action match ignores case; finish is skipped if the activity is already
			// destroyed, and the base class still gets the intent.
			if ("ACTION_PAY_SUCCESS_CLOSE_SOME_ACTIVITY".equalsIgnoreCase(intent.getAction())) {
				if (!ActivityUtils.isActivityDestroyed(this)) {
					finish();
				}
			}
		}
		super.doReceive(intent);
	}

	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				NotVipMemberFragment.class.getName());
		// While the member fragment is present, back never reaches super. It steps back in the web
		// view's history, and otherwise hands off to checkInterceptGoBack.
		if (fragment != null) {
			// The child tagged web_fragment is cast to WebFragment; if no such child exists, back
			// does nothing at all.
			WebFragment currentFragment = (WebFragment) fragment
					.getChildFragmentManager().findFragmentByTag("web_fragment");
			if (currentFragment != null) {
				if (!currentFragment.goBackIfPossible()) {
					currentFragment.checkInterceptGoBack();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_not_vip);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		 setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle("");

		Bundle bundle = new Bundle();
		// Course 1 is the default when the extra is absent; the value is also saved to common
		// prefs.
		courseType = getIntent().getIntExtra("courseType", 1);
		bundle.putInt("courseType", courseType);
		bundle.putInt(STYLE, getIntent().getIntExtra(STYLE, 0));
		bundle.putString("vip_buy_source", getBuySource());
		bundle.putString(EXTRA, getIntent().getStringExtra(EXTRA));
		bundle.putString(URL, getIntent().getStringExtra(URL));

		// This may be the agent's cached info from before loadVipInfo below refreshes it, and it
		// can be null.
		vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
		AppPrefs.getCommonPrefs().saveCourseType(courseType);

		Fragment notVipFragment = NotVipMemberFragment.newInstance();
		notVipFragment.setArguments(bundle);
		// The tag is the fragment's class name, which onBackPressed uses to find it again.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.fragment_container, notVipFragment,
						NotVipMemberFragment.class.getName())
				.commitAllowingStateLoss();


		//已是该科目会员时直接进入会员课程页
		VipSubjectStageAgent.getInstance().loadVipInfo(
				new VipSubjectStageAgent.OnVipStageListener() {
					@Override
					public void onSuccess(VipInfo model) {
						// Membership is checked through the agent's isVip for this course rather
						// than through the model passed in; onError leaves the user on this
						// screen.
						if (VipSubjectStageAgent.getInstance().isVip(courseType)) {
							VipCourseActivity.enter(NotVipActivity.this,
									courseType, getBuySource());
							finish();
						}
					}

					@Override
					public void onError() {
					}
				});
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (vipInfo == null) return;
		if (requestCode == 1) {

			// The same text is used as the event label prefix and as the source handed to the pay
			// screen.
			String text = SubjectType.fromValue(courseType).getUmengName() + "VIP过期_续费";
			// 确认续费
			EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", text + "-" + VipNameUtils.getUmengVipName(vipInfo.getASVipType()));


			// The VIP type goes on as a string, and this screen finishes once the pay screen is
			// started.
			VipPayDialogActivity.enter(NotVipActivity.this, courseType,
					AppPrefs.getUserPrefs().getUserId(), text, true, vipInfo.getASVipType() + "");
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (vipInfo == null) return;
		if (requestCode == 1) {
			// 放弃续费
			EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", SubjectType.fromValue(courseType).getUmengName() + "过期-" + VipNameUtils.getUmengVipName(vipInfo.getASVipType()));

		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}

	/**
	 * Returns null for a null model. Otherwise it stores the model for the button handlers and
	 * builds the dialog with create rather than show, registering it with JkDialogManager under
	 * key 1 and returning it to the caller.
	 */
	public BaseDialogFragment showVipDialog(VipInfo model) {
		if (model == null) return null;

		vipInfo = model;

		String message = "尊敬的会员，您购买的" + VipNameUtils.getVipName(model.getASVipType())
				+ "已过期，续费后可继续使用";
		BaseDialogFragment alertDialog = SimpleDialogFragment
				.createBuilder(this, getSupportFragmentManager())
				.setTitle("温馨提示")
				.setMessage(message)
				.setPositiveButtonText("续费")
				.setNegativeButtonText("取消")
				.setRequestCode(1).create();

		JkDialogManager.addDialog(1, alertDialog);

		return alertDialog;
	}
}
