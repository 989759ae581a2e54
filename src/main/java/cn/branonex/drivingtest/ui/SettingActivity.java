/*
 * Settings screen that shows the learning-plan title, the city and car-type topic, cache size,
 * version and login-dependent rows, and routes each row tap through one onClick switch to dialogs
 * or other screens. onCreate binds the views, restores the notification-centre switch, queries the
 * personal-notification setting and builds rows from remote config. onStart re-runs initViews each
 * time the screen becomes visible, and onResume re-reads the system notification permission and
 * the server's reserve-car push flag. The server-backed switches share one
 * OnCheckedChangeListener, which is detached while code rather than the user changes a switch, so
 * that no request is sent back. Confirming logout clears local account state, broadcasts a logout
 * action and finishes the screen.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.api.service.AccountService;
import cn.branonex.drivingtest.app.AppConfig;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.NotifyModel;
import cn.branonex.drivingtest.model.PersonalNotifyModel;
import cn.branonex.drivingtest.model.PushSettingModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.learnPlan.LearnPlanActivity;
import cn.branonex.drivingtest.utils.ApkInstallUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.CacheUtils;
import cn.branonex.drivingtest.utils.AppVersionUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NotificationUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.ProgressUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BaseListFragmentDialog;
import cn.branonex.drivingtest.widget.TestFloatView;
import cn.branonex.drivingtest.widget.TestFunManagerDialog;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.libraries.clui.text.CLSwitch;
import com.dratetia.support.config.ConfigCenter;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统设置
 */
public class SettingActivity extends BaseActionBarActivity implements
        ISimpleDialogListener, CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.activity_setting_alarm_text)
    TextView alarmText;

    /**
     * Created anew by initViews on every onStart, so onPause and the logout flow find an instance.
     * It shows the loading text and the final logout result.
     */
    LoadingDialog2 tipDialog;
    /**
     * Tags the progress message so progressHandler can recognise it and onDestroy can remove it
     * from the queue.
     */
    private static final int progressMessageWhat = 20000;
    /**
     * Job task "4", fetched once in onCreate. onResume finishes it when its status is "0" and
     * notifications are enabled.
     */
    private JobTaskModel.ListBean reserveCarTask;
    public static void enter(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    private void initViews() {
        // A tap on the reserve-car row only reacts when system notifications are off, and then
        // asks the user to enable them. With notifications on, this listener does nothing.
        linear_reserve_car.setOnClickListener(view -> {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(SettingActivity.this);
            if (!notificationManagerCompat.areNotificationsEnabled()) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setTitle("温馨提示")
                        .setMessage("请先打开新消息通知")
                        .setPositiveButtonText("我知道了")
                        .show();
            }
        });
        // Login-dependent rows are refreshed here on every start, and again in logout.
        updateUserInfo();

        versionText.setText(String.format("v%s", AppVersionUtils.getVersionName(this)));

        tipDialog = new LoadingDialog2(this);

        // The topic reads "city - car type name" for the stored car-type id. Because this runs in
        // onStart, returning from the car-type editor shows the new choice.
        int typeId = getCommonPref().getCarType();
        myTopicText.setText(String.format("%s - %s", JKApplication.instance()
                .getCityName(), AppFlags.getCarTypeName(typeId)));

        // 计算缓存大小.
        calculateCacheSize();

        // A missing or empty stored title shows "未参加" instead.
        String learnPlanTitle = getCommonPref().getString(
                "prefs_study_plan_title", "");
        if (TextUtils.isEmpty(learnPlanTitle)) {
            alarmText.setText("未参加");
        } else {
            alarmText.setText(learnPlanTitle);
        }
        // 测试功能浮窗入口
        final View testEntryView = findViewById(R.id.tv_test_act);
        // Only debug builds show the test entry. Otherwise it is hidden and has no listener.
        if (AppConfig.isDebug()) {
            testEntryView.setVisibility(View.VISIBLE);
            testEntryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without overlay permission, a tap asks for it. With it, each tap toggles the
                    // floating test view and stores whether it is shown under the TEST_FUN_PREFIX
                    // + "3" key.
                    if (TestFunManagerDialog.Companion.hasOverlayPermission(SettingActivity.this)) {
                        if (!TestFloatView.Companion.isShowing()) {
                            TestFloatView.Companion.show(
                                    SettingActivity.this);
                            AppPrefs.getDefaultPrefs().putBoolean(PrefKeys.TEST_FUN_PREFIX + "3", true);
                        } else {
                            TestFloatView.Companion.dismiss();
                            AppPrefs.getDefaultPrefs().putBoolean(PrefKeys.TEST_FUN_PREFIX + "3", false);
                        }
                    } else {
                        TestFunManagerDialog.Companion.requestPermission("浮窗权限", (Activity) v.getContext());
                    }
                }
            });
        } else {
            testEntryView.setVisibility(View.GONE);
            testEntryView.setOnClickListener(null);
        }
    }

    /**
     * Counts taps on the log icon for the life of this activity instance and is never reset, so
     * the log list opens on taps 3, 6, 9 and so on.
     */
    public int imgTime = 0;

    /**
     * Request codes passed to the confirmation dialogs and matched in onPositiveButtonClicked to
     * tell logout apart from cache clearing.
     */
    public static final int REQ_LOGOUT = 11;
    public static final int REQ_CLEAN = 12;

    /**
     * Created on the main thread as a field initialiser, so it handles messages there. getProgress
     * computes on a worker thread and posts the result here to show the progress notification. A
     * message with a null model is ignored.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == progressMessageWhat) {
                NotifyModel model = (NotifyModel) msg.obj;
                if (model != null)
                    ProgressUtils.showProgressNotification(SettingActivity.this, model.progressCourse1, model.progressCourse4);
            }
        }
    };

    /**
     * A positive answer reaches onPositiveButtonClicked with REQ_CLEAN, which clears the cache and
     * recounts it.
     */
    private void showClearCacheDialog() {
        SimpleDialogFragment.createBuilder(this,
                getSupportFragmentManager())
                .setMessage(R.string.clear_coach_msg)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel).setRequestCode(REQ_CLEAN)
                .show();
    }

    /**
     * The plan title in alarmText is read again by initViews when this screen starts again.
     */
    private void openLearnPlan() {
        Intent intent = new Intent(this, LearnPlanActivity.class);
        startActivity(intent);
        EventTracker.onEvent(JKApplication.instance(), "540_alarm_enter", "设置");
    }

    /**
     * A positive answer reaches onPositiveButtonClicked with REQ_LOGOUT. A negative answer does
     * nothing, because onNegativeButtonClicked is empty.
     */
    private void showLogoutDialog() {
        SimpleDialogFragment.createBuilder(this,
                getSupportFragmentManager())
                .setMessage(R.string.confirm_to_logout)
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel).setRequestCode(REQ_LOGOUT)
                .show();
    }

    private void openHeartenPage() {
        PhoneUtils.openHearten(this);
    }

    /**
     * Opens the car-type editor with extra_edit_car_type set to true and records the event. The
     * topic text refreshes in initViews on return.
     */
    private void openCarTypeEditor() {
        EventTracker.onEvent(JKApplication.instance(), "572_question_library", "设置切换题库");

        Intent intent = new Intent(this, SetCarTypeActivity.class);
        intent.putExtra("extra_edit_car_type", true);
        startActivity(intent);
    }

    /**
     * Computes the size off the main thread. onPreExecute shows a placeholder, doInBackground asks
     * CacheUtils for the size string, and onPostExecute writes it into cleanText. The "1" argument
     * is never read.
     */
    private void calculateCacheSize() {
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... params) {
                return CacheUtils.getCacheSize(SettingActivity.this);
            }

            @Override
            protected void onPostExecute(String result) {

                cleanText.setText(result);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                cleanText.setText("正在计算...");
            }

        }.execute("1");
    }

    /**
     * Finishes the screen when the logout action arrives. logout() broadcasts this same action,
     * and registerReceiver adds it to the filter.
     */
    @Override
    protected void doReceive(Intent intent) {
        if ("receiver_logout_success".equals(intent.getAction())) {
            finish();
        }
    }

    /**
     * Reads subject 1 and subject 4 progress from the database on a BackgroundExecutor thread. It
     * then posts both values to progressHandler, so the notification is built on the main thread.
     */
    public void getProgress() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float progress1 = ProgressUtils.calculateProgress(JKApplication.instance().getDbAccessor(), SubjectType.Subject_1.databaseValue());

                float progress4 = ProgressUtils.calculateProgress(JKApplication.instance().getDbAccessor(), SubjectType.Subject_4.databaseValue());
                NotifyModel model = new NotifyModel();
                model.progressCourse1 = progress1;
                model.progressCourse4 = progress4;

                Message message = Message.obtain();
                message.obj = model;
                message.what = progressMessageWhat;
                progressHandler.sendMessage(message);
            }
        };
        BackgroundExecutor.getInstance().execute(runnable);

    }

    @Override
    @OnClick({R.id.activity_setting_about, R.id.activity_setting_alarm, R.id.activity_setting_clean, R.id.activity_setting_hearten,
            R.id.activity_setting_logout, R.id.activity_setting_my_topic, R.id.activity_setting_version, R.id.img_log_open, R.id.setting_account_enter})
    public void onClick(View view) {
        // Each id listed in @OnClick needs a case here. An id without a case falls into default,
        // and the tap is ignored.
        switch (view.getId()) {

            case R.id.activity_setting_about:
                onAboutClick();
                break;
            case R.id.activity_setting_alarm:
                openLearnPlan();
                break;
            case R.id.activity_setting_clean:
                showClearCacheDialog();
                break;
            case R.id.activity_setting_hearten:
                openHeartenPage();
                break;
            case R.id.activity_setting_logout:
                showLogoutDialog();
                break;
            case R.id.activity_setting_my_topic:
                openCarTypeEditor();
                break;

            case R.id.img_log_open:
                //改为连续点击 三次
                imgTime++;
                // Taps are not timed and the counter is never reset, so every third tap opens the
                // list, however far apart the taps are.
                if (imgTime % 3 == 0) {
                    openLogCatcher();
                }
                break;
            case R.id.setting_account_enter:
                // AccountOrderActivity.enter returns the Intent rather than starting the screen
                // itself.
                startActivity(AccountOrderActivity.enter(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Has to follow setContentView so the ids exist. It fills every @Bind field and attaches
        // the click listeners that call onClick.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);
        boolean notificationCenterOn = getCommonPref().getBoolean("show_notification_center", true);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write the preference back or schedule a progress notification.
        notificationCenterSwitch.setChecked(notificationCenterOn);
        notificationCenterSwitch.setOnCheckedChangeListener(this);
        // reserve_car_switch_push gets its listener only once refreshReserveCarState answers after
        // onResume. pushSwitch gets none and only mirrors the system permission.
        personalNotifySwitch.setOnCheckedChangeListener(this);
        // The push row opens the system notification settings, and onResume reads the result when
        // the user comes back.
        findViewById(R.id.push_notify_setting).setOnClickListener(view -> NotificationUtils.openNotificationSettings(this));
        reserveCarTask = JobTaskManager.getInstance().getTask("4");
        // Flag "0" only queries the current setting. The response sets personalNotifySwitch while its
        // listener from the line above is already attached, so a state change there calls
        // changeNotificationPerson again with "1" or "2".
        changeNotificationPerson("0");
        // Run only from onCreate. Calling loadExtensionItems a second time would append another
        // copy of its rows.
        loadPrivateLinks();
        loadExtensionItems();
    }

    @Override
    protected void onDestroy() {
        // Drops any progress message still queued, so it is not handled after the screen is
        // destroyed.
        if (progressHandler != null)
            progressHandler.removeMessages(progressMessageWhat);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // tipDialog exists here because initViews creates it in onStart, which comes before
        // onPause.
        if (tipDialog.isShowing())
            tipDialog.dismiss();
    }

    @Bind(R.id.linear_reserve_car)
    LinearLayout linear_reserve_car;

    /**
     * For logout, the server request is sent but its result is not awaited. logout() clears local
     * state at once, whether or not the request succeeds. For cache clearing, the size is
     * recounted right after clearCache returns.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQ_LOGOUT) {
            tipDialog.showLoading("退出登录中...");
            ApiServiceFactory.create(AccountService.class).logout()
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {

                        }
                    });
            logout();
        } else if (requestCode == REQ_CLEAN) {
            // 清除缓存.
            CacheUtils.clearCache(this);
            calculateCacheSize();
        }

    }

    /**
     * Hides the account rows and wipes message-centre, account and user data. It then shows a
     * success result whose dismissal finishes the screen. The dismiss listener is set before
     * showResult so that the dialog's closing is handled.
     */
    private void logout() {
        settingLogout.setVisibility(View.GONE);
        setting_account_enter.setVisibility(View.GONE);
        MessageCenterManager.getInstance().clear();
        // Account prefs are cleared first, then the coach token is written as empty and the bind
        // flag as false, so both keys hold logged-out values after the clear.
        AppPrefs.getAccountPrefs().clear();
        AppPrefs.getAccountPrefs().putString("sc_coach_token", "");
        AppPrefs.getAccountPrefs().putBoolean("is_bind_sc_coach", false);
        getUserPref().clear();
        getUserPref().onLogout();

        tipDialog.setDismissListener(new LoadingDialog2.DismissListener() {

            @Override
            public void handDismiss() {
                finish();
            }
        });
        tipDialog.showResult("成功退出登录", true);

        // Re-checks the login state after the user prefs were wiped, so both account rows follow
        // the cleared state.
        updateUserInfo();

        // 退出登录成功发送广播
        sendLocalBroadcast(new Intent("receiver_logout_success"));
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * Adds the logout action that doReceive matches to the filter passed in.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("receiver_logout_success");
        return true;

    }

    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        // Logged-out users see no reserve-car row. Logged-in users get pushSwitch mirroring the
        // system permission, and a reserve-car switch that is clickable only while notifications
        // are on.
        if (LoginUtils.isLoggedIn()) {
            pushSwitch.setChecked(isOpened);
            reserve_car_switch_push.setClickable(isOpened);
            linear_reserve_car.setVisibility(View.VISIBLE);
        } else {
            linear_reserve_car.setVisibility(View.GONE);
        }
        // Checked on each resume, so granting notification permission in system settings and
        // coming back completes the pending task with status "0".
        if (reserveCarTask != null && "0".equals(reserveCarTask.status) && isOpened) {
            JobTaskManager.getInstance().finishTask(reserveCarTask);
        }
        // The reserve-car switch is re-synced from the server on every resume, whether or not the
        // user is logged in.
        refreshReserveCarState();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the topic, plan title and cache size refresh after returning
        // from other screens, and tipDialog is replaced each time.
        initViews();
    }

    public void onAboutClick() {
        Intent intent = new Intent(mContext, AboutActivity.class);
        startActivity(intent);
    }

    @Bind(R.id.activity_setting_version_text)
    TextView versionText;
    @Bind(R.id.activity_setting_my_topic_text)
    TextView myTopicText;
    @Bind(R.id.activity_setting_clean_text)
    TextView cleanText;

    @Bind(R.id.setting_account_enter)
    TextView setting_account_enter;

    @Bind(R.id.activity_setting_hearten_text)
    TextView heartenText;

    @Bind(R.id.activity_setting_logout)
    TextView settingLogout;

    @Bind(R.id.mine_notification_switch)
    CLSwitch notificationCenterSwitch;
    @Bind(R.id.notification_switch_person)
    CLSwitch personalNotifySwitch;

    @Bind(R.id.notification_switch_push)
    CLSwitch pushSwitch;

    @Bind(R.id.reserve_car_switch_push)
    CLSwitch reserve_car_switch_push;

    @Bind(R.id.img_log_open)
    ImageView logOpenView;

    /**
     * One listener serves three switches, told apart by id. The notification-centre switch saves
     * its state and rebuilds the progress notification 500 ms later. The personal switch sends "2"
     * for on and "1" for off. The reserve-car switch sends "1" for on and "0" for off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.mine_notification_switch) {
            getCommonPref().putBoolean("show_notification_center", isChecked);
            // This Handler is created on the main thread, so the delayed getProgress call starts
            // there and hands its work to the background executor.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getProgress();
                }
            }, 500);
        } else if (buttonView.getId() == R.id.notification_switch_person) {
            changeNotificationPerson(isChecked ? "2" : "1");
        } else if (buttonView.getId() == R.id.reserve_car_switch_push) {
            changeReserveCarPush(!isChecked ? "0" : "1");
        }
    }

    /**
     * Both conditions are needed. A login flag without stored user info still hides the logout and
     * account rows.
     */
    void updateUserInfo() {
        UserInfo info = getUserPref().getUserInfo();
        if (getUserPref().isLogin() && info != null) {
            settingLogout.setVisibility(View.VISIBLE);
            setting_account_enter.setVisibility(View.VISIBLE);
        } else {
            settingLogout.setVisibility(View.GONE);
            setting_account_enter.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a loading dialog until the server answers. On code 1, the switch is set to the sent
     * value with its listener detached, so no second request fires. On any other code or a
     * failure, the switch keeps the state the user gave it. isActivityDead guards every view
     * access once the call returns.
     */
    private void changeReserveCarPush(String value) {
        showLoadingDialog();
        ApiClient.getInstance().setReserveCarPush(value).enqueue(new Callback<ApiResponse<PushSettingModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<PushSettingModel>> call, Response<ApiResponse<PushSettingModel>> response) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
                if (response.body() != null && response.body().getCode() == 1) {
                    reserve_car_switch_push.setOnCheckedChangeListener(null);
                    if ("1".equals(value)) {
                        reserve_car_switch_push.setChecked(true);
                    } else {
                        reserve_car_switch_push.setChecked(false);
                    }
                    reserve_car_switch_push.setOnCheckedChangeListener(SettingActivity.this);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PushSettingModel>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Flag "0" queries the setting, while "1" and "2" set it. Only a "0" response copies
     * cur_opt_type into the switch, with "2" meaning checked. A response without code 1 or data
     * toggles the switch back, with its listener detached so that toggle sends no request. A
     * failed "1" or "2" request toggles it back the same way.
     */
    private void changeNotificationPerson(String flag) {
        ApiClient.getInstance().setPersonalNotify(flag).enqueue(new Callback<ApiResponse<PersonalNotifyModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<PersonalNotifyModel>> call, Response<ApiResponse<PersonalNotifyModel>> response) {
                if (response.body() != null && response.body().getCode() == 1 && response.body().getData() != null) {
                    String curOptType = response.body().getData().getCur_opt_type();
                    if ("0".equals(flag)) {
                        personalNotifySwitch.setChecked("2".equals(curOptType));
                    }
                } else {
                    revertNotificationSwitch();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PersonalNotifyModel>> call, Throwable t) {
                if (!"0".equals(flag)) {
                    revertNotificationSwitch();
                }
            }
        });
    }

    /** Toggles the switch back with its listener detached, so the toggle sends no request. */
    private void revertNotificationSwitch() {
        personalNotifySwitch.setOnCheckedChangeListener(null);
        personalNotifySwitch.setChecked(!personalNotifySwitch.isChecked());
        personalNotifySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Lists the files under ExceptionLog in the external cache directory and lets the user open
     * one. Each shown name is the file's absolute path with the directory prefix removed, so
     * ".../ExceptionLog/a.log" becomes "/a.log". pathMap maps that name back to the full path for
     * onItemClick.
     */
    public void openLogCatcher() {
        try {
            // getExternalCacheDir returns null when external storage is unavailable. The exception
            // that follows lands in the catch and is only logged.
            String filePath = getApplicationContext().getExternalCacheDir().getPath() + "/ExceptionLog";
            File file = new File(filePath);
            File[] files = file.listFiles();
            // listFiles gives null when the directory is missing or not a directory. An empty
            // directory gives an empty array, so an empty list is shown.
            if (files == null) {
                ToastUtils2.show("啊偶～ no exception file~");
                return;
            }
            List<String> names = new ArrayList<>();
            final Map<String, String> pathMap = new HashMap<>();
            for (int i = 0; i < files.length; i++) {
                File itemFile = files[i];
                String absolutePath = itemFile.getAbsolutePath();
                names.add(absolutePath.replace(filePath, ""));
                pathMap.put(absolutePath.replace(filePath, ""), absolutePath);
            }

            BaseListFragmentDialog fragmentDialog = BaseListFragmentDialog.newInstance(0, new BaseListFragmentDialog.OnItemClickListener() {
                @Override
                public void onItemClick(String name) {
                    File file = new File(pathMap.get(name));
                    ApkInstallUtils.openFile(JKApplication.instance().getCustomActivity(), file);
                }
            });
            fragmentDialog.show(getSupportFragmentManager(), "BaseListFragmentDialog");
            fragmentDialog.setItems(names);
        } catch (Exception e) {
            LogUtils2.log(e.getMessage());
        }
    }


    /**
     * Reads comma-separated URLs from remote config. The first opens from the collect view and the
     * second from the share view, so "a,b" opens a and b in WebActivity. An empty value hides both
     * views. With a single URL, only the collect view is changed, and the share view keeps its
     * layout visibility.
     */
    private void loadPrivateLinks() {
        String extraLinks = ConfigCenter.getInstance().getString("setting_private_config_8.5.4");
        final View collectView = findViewById(R.id.activity_setting_private_collect);
        final View shareView = findViewById(R.id.activity_setting_private_share);

        if (TextUtils.isEmpty(extraLinks)) {
            collectView.setVisibility(View.GONE);
            shareView.setVisibility(View.GONE);
            return;
        }
        final String[] links = extraLinks.split(",");
        if (links.length > 0) {
            collectView.setVisibility(View.VISIBLE);
            collectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.enter(SettingActivity.this, links[0]);
                }
            });
        }
        if (links.length > 1) {
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebActivity.enter(SettingActivity.this, links[1]);
                }
            });
        }
    }

    /**
     * 加载自定义扩展入口
     */
    private void loadExtensionItems() {
        LinearLayout extensionLayout = findViewById(R.id.activity_setting_extension);
        // The config is a JSON array such as [{"name":"Help","clickUrl":"u"}]. Each entry with a
        // non-empty name becomes one inflated row whose tap opens clickUrl in WebActivity, or an
        // empty URL when that key is absent.
        String itemsConfig = ConfigCenter.getInstance().getString("setting_extension_config_8.5.9");
        if (TextUtils.isEmpty(itemsConfig)) {
            extensionLayout.setVisibility(View.GONE);
            return;
        }

        // Any parse error hides the whole section, including an entry without "name", since
        // getString throws for it. Rows added before the error stay inside the hidden layout.
        try {
            extensionLayout.setVisibility(View.VISIBLE);
            JSONArray itemsData = new JSONArray(itemsConfig);
            for (int i = 0; i < itemsData.length(); i++) {
                final JSONObject item = itemsData.getJSONObject(i);
                if (item == null) {
                    continue;
                }
                String name = item.getString("name");
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                // Inflated with the parent for its layout params but not attached, then added
                // explicitly so that each row goes at the end in array order.
                View itemView = LayoutInflater.from(this).inflate(R.layout.activity_setting_extension_item, extensionLayout, false);
                extensionLayout.addView(itemView);
                TextView nameText = itemView.findViewById(R.id.tv_setting_extension_item);
                nameText.setText(name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.enter(SettingActivity.this, item.optString("clickUrl"));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            extensionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the reserve-car push flag from the server and sets the switch with its listener
     * detached. "1" means on; any other value, a missing body or data, or a failed call means off.
     * Reattaching the listener at the end is what makes later user toggles call
     * changeReserveCarPush.
     */
    private void refreshReserveCarState() {
        ApiClient.getInstance().getReserveCarPush().enqueue(new Callback<ApiResponse<PushSettingModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<PushSettingModel>> call, Response<ApiResponse<PushSettingModel>> response) {
                if (isActivityDead()) {
                    return;
                }
                reserve_car_switch_push.setOnCheckedChangeListener(null);
                //从服务器校准配置
                if (response.body() != null && response.body().getData() != null) {
                    String open = response.body().getData().getOpen();
                    reserve_car_switch_push.setChecked("1".equals(open));
                } else {
                    reserve_car_switch_push.setChecked(false);
                }
                reserve_car_switch_push.setOnCheckedChangeListener(SettingActivity.this);//设置监听
            }

            @Override
            public void onFailure(Call<ApiResponse<PushSettingModel>> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                reserve_car_switch_push.setOnCheckedChangeListener(null);
                reserve_car_switch_push.setChecked(false);
                reserve_car_switch_push.setOnCheckedChangeListener(SettingActivity.this);//设置监听
            }
        });
    }
}
