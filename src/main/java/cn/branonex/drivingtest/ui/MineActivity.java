/*
 * The settings screen for the current user. It shows the city and car type, shows the logout row
 * only while a user is logged in, and keeps a notification center switch that is saved in the
 * common prefs. The on…Click methods take a View and open other screens; some of them first
 * require login. Study progress for the two subjects is read from the database on a background
 * executor and sent to progressHandler, which shows it on the main thread. Logout asks for
 * confirmation in a dialog, sends a remote logout request, clears local user state, broadcasts
 * receiver_logout_success and finishes the activity once the success tip is dismissed.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import cn.branonex.drivingtest.R;
import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.api.ApiSessionManager;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.recommend.AdvertManager;
import cn.branonex.drivingtest.recommend.AdvertModel;
import cn.branonex.drivingtest.recommend.RecommendDialog;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.NotifyModel;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.ui.alarmclock.ClockMainAct;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;
import cn.branonex.drivingtest.ui.question.UploadQuestActivity;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.ProgressUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.support.cldata.CLData;

/**
 * 我的
 */
public class MineActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,//
        ISimpleDialogListener {
    static final int REQUEST_CODE_CITY = 99;// 城市代码
    static final int REQUEST_CODE_LOGOUT = 9;// 退出
    /**
     * The message code that marks a progress result posted from the background task to
     * progressHandler.
     */
    private static final int MSG_PROGRESS = 20000;

    TextView carNameView;
    View logoutView;
    RecommendDialog recommendHelper;
    SwitchCompat notificationSwitch;

    /**
     * This handler is created while the activity is being built on the main thread, so it is bound
     * to the main looper and handleMessage can touch the UI. It ignores messages with other codes
     * and messages without a NotifyModel.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PROGRESS) {
                NotifyModel notifyModel = (NotifyModel) msg.obj;
                if (notifyModel != null) {
                    ProgressUtils.showProgress(MineActivity.this, notifyModel.progressCourse1, notifyModel.progressCourse4);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        Toolbar mToolBar = findViewById(R.id.abs_toolbar);
        this.setSupportActionBar(mToolBar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.mine);

        carNameView = findViewById(R.id.mine_car_name);
        logoutView = findViewById(R.id.mine_logout);

        notificationSwitch = findViewById(R.id.mine_notification_switch);
        // Missing prefs default to true, so the switch starts on for a fresh install.
        boolean showNotification = getCommonPref().getBoolean("show_notification_center", true);
        notificationSwitch.setChecked(showNotification);
        notificationSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both rows are refreshed on every resume, so that a login, or a car type change made on
        // another screen, shows up when the user comes back.
        updateLogoutVisibility();
        updateCarTypeText();
    }

    public void loadProgress() {
        // The two database queries run off the main thread. Their results are packed into a
        // NotifyModel and sent to progressHandler, because only the main thread may show them.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                float progressCourse1 = //
                        ProgressUtils.getProgress(JKApplication.getInstance().getDbAccessor(), SubjectType.Subject_1.databaseValue());
                float progressCourse4 = //
                        ProgressUtils.getProgress(JKApplication.getInstance().getDbAccessor(), SubjectType.Subject_4.databaseValue());
                NotifyModel notifyModel = new NotifyModel();
                notifyModel.progressCourse1 = progressCourse1;
                notifyModel.progressCourse4 = progressCourse4;
                Message message = Message.obtain();
                message.obj = notifyModel;
                message.what = MSG_PROGRESS;
                progressHandler.sendMessage(message);
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Pending progress messages are dropped here, so that a result queued before destruction
        // is not shown on a dead activity.
        if (progressHandler != null) progressHandler.removeMessages(MSG_PROGRESS);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        getCommonPref().putBoolean("show_notification_center", isChecked);
        loadProgress();
    }


    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the login-success action to the filter, so doReceive below gets that broadcast and
        // can show the logout row.
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("receiver_login_success".equals(intent.getAction())) {
            updateLogoutVisibility();
        }
    }

    void updateLogoutVisibility() {
        UserInfo userInfo = getUserPref().getUserInfo();
        // The logout row needs both the login flag and stored user info; if either one is missing,
        // the row is hidden.
        if (getUserPref().isLogin() && userInfo != null) {
            logoutView.setVisibility(View.VISIBLE);
        } else {
            logoutView.setVisibility(View.GONE);
        }

    }

    void updateCarTypeText() {
        String cityName = getCommonPref().getCityName();
        int carType = getCommonPref().getCarType();
        // Any exception from the car type name lookup or setText is swallowed, so the row keeps
        // its previous text.
        try {
            String carTypeName = AppFlags.getCarTypeName(carType);
            carNameView.setText(cityName + "-" + carTypeName);
        } catch (Exception e) {
        }

    }

    /**
     * The request code tells onPositiveButtonClicked that the confirmation came from this logout
     * dialog.
     */
    public void onLogoutClick(View view) {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(R.string.confirm_to_logout)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setRequestCode(REQUEST_CODE_LOGOUT)
                .show();
    }

    public void onSwitchClick(View view) {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "572_question_library", "设置切换题库");
        startActivity(new Intent(this, SetCarTypeActivity.class));
    }

    public void onRecommendClick(View view) {
        if (recommendHelper == null) {
            recommendHelper = new RecommendDialog(this);
        }
        // The advert is looked up under the key 侧边栏 and is the only non-null argument passed to
        // the recommend dialog.
        AdvertModel advertModel = AdvertManager.getAdvert("侧边栏");
        recommendHelper.show(null, null, null, null, advertModel, null, null);
    }


    public void onAboutClick(View view) {
        startActivity(new Intent(mContext, AboutActivity.class));
    }


    public void onSignupSchoolClick(View view) {
        startActivityForResult(new Intent(this, CityListActivity.class), REQUEST_CODE_CITY);
    }

    public void onMyMessageClick(View view) {
        // checkLogin returns false when the user is not logged in, and the method then returns
        // without opening the message center.
        if (!LoginUtils.checkLogin(this)) return;
        startActivity(new Intent(this, CLMessageCenterActivity.class));
    }

    public void onVipClick(View view) {
        Intent intent = new Intent(this, WebActivity.class);
        String accessToken = getUserPref().getToken();
        // When a token is stored, it is added as the ac_token query parameter; without one, the
        // same URL is opened with no token.
        if (accessToken != null) {
            intent.putExtra("url", "https://links.example/url/NLyFBDB?cl_needtoken=1&ac_token=" + accessToken);
        } else {
            intent.putExtra("url", "https://links.example/url/NLyFBDB?cl_needtoken=1");
        }
        intent.putExtra("title", getString(R.string.vip_service));
        intent.putExtra("extra_show_share", false);
        startActivity(intent);
    }

    public void onClockClick(View view) {
        startActivity(new Intent(this, ClockMainAct.class));
        StatisticsUtils.onEvent(JKApplication.getInstance(), "540_alarm_enter", "我的");
    }

    public void onUploadQuestionClick(View view) {
        startActivity(new Intent(this, UploadQuestActivity.class));
    }

    public void onUserInfoClick(View view) {
        if (!LoginUtils.checkLogin(this)) return;

        PersonCenterReloadActivity.enterPersonCenter(this, getUserPref().getUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only REQUEST_CODE_LOGOUT is handled; confirmations with other request codes do nothing.
        switch (requestCode) {
            case REQUEST_CODE_LOGOUT: {
                getUserPref().getToken();
                tipDialog.showLoading("退出登录中...");

                // The remote logout is only enqueued, and logout() below runs at once without
                // waiting for it. A response is ignored, and a failure just dismisses the tip
                // dialog.
                CLData.create(AccountService.class).logout()
                        .enqueue(new Callback<BaseResponse>() {
                            @Override
                            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                            }

                            @Override
                            public void onFailure(Call<BaseResponse> call, Throwable t) {
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                }

                            }
                        });
                logout();
                break;
            }
        }
    }

    public void onNotificationCenterClick(View view) {
        if (notificationSwitch != null) {
            notificationSwitch.toggle();
        }
    }

    /**
     * Local state is cleared whatever the server answers. The dismiss listener is set before
     * showSuccess, so closing the success tip finishes the activity.
     */
    private void logout() {
        logoutView.setVisibility(View.GONE);
        getUserPref().clear();
        getUserPref().onLogout();
        ApiSessionManager.clear();
        tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {

            @Override
            public void handDismiss() {
                finish();
            }
        });
        tipDialog.showSuccess("成功退出登录", true);
        // Called after the prefs are cleared, so it hides the logout row again from the now empty
        // user state.
        updateLogoutVisibility();
        // Other screens listening on the local broadcast manager learn of the logout through this
        // action.
        Intent intent = new Intent("receiver_logout_success");
        localBroadcastManager.sendBroadcast(intent);
    }


}
