/*
 * Runs the launch screen: nothing starts until the privacy dialog is accepted, then app modules
 * are initialized, background requests store server flags in preferences, and either a splash ad
 * is shown or a direct jump is scheduled. The skip button, ad countdowns, ad clicks, video
 * completion and a fallback timer all call jumpToNext, and the handled flag lets only the first
 * call navigate. jumpToNext uses the stored version code to choose the help page, the home screen
 * or car-type setup. The skip label counts down through handler messages: 1012 is a one-second
 * tick and 1011 triggers the jump. onPause drops pending ticks and cancels the animators.
 */
package cn.branonex.drivingtest;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.CommonPrefs;
import cn.branonex.drivingtest.event.ConfigUpdatedEvent;
import cn.branonex.drivingtest.manager.QuestionManager;
import cn.branonex.drivingtest.model.KFConfigContain;
import cn.branonex.drivingtest.model.LeavingResultData;
import cn.branonex.drivingtest.model.MessageStatus;
import cn.branonex.drivingtest.model.StatusVO;
import cn.branonex.drivingtest.model.ad.AdResponse;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.question.PracticeParams;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.service.DownloadQuestionService;
import cn.branonex.drivingtest.startup.tasks.StartupInitializer;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.utils.AdConfigUtils;
import cn.branonex.drivingtest.utils.AgreementDialogHelper;
import cn.branonex.drivingtest.utils.AnimationUtils2;
import cn.branonex.drivingtest.utils.AppLaunchUtils;
import cn.branonex.drivingtest.utils.AppVersionUtils;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.DeviceIdUtils2;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.NotificationUtils;
import cn.branonex.drivingtest.utils.PackageUtils;
import cn.branonex.drivingtest.utils.ResultCache;
import cn.branonex.drivingtest.utils.syn.SyncManager;

import com.android.volley.extend.GsonHelper;
import com.blankj.utilcode.util.LogUtils;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.pangolin.data.PangolinAdData;
import com.dratetia.support.ad.view.AdStateListener2;
import com.dratetia.support.ad.view.splash.AdSplashView;
import com.dratetia.support.ad.view.splash.DefaultSplashProvider;
import com.dratetia.support.ad.view.splash.VideoSplashProvider;
import com.dratetia.support.ad.data.ShowType;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.module.core.ModuleInitializer;
import org.jetbrains.annotations.NotNull;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.List;

public class StartPageActivity extends BaseActionBarActivity {

    private TextView skipCountText;
    private View skipView;
    private AdSplashView adSplashView;
    private View mainFigureView;
    private ProgressBar skipProgress;
    /**
     * Skip countdown lengths: 5 s for image ads, 8 s for video ads, and 1.5 s when the ad fails or
     * is empty. The video length plus 2 s is also the fallback jump delay in runMainProgress.
     */
    private static final int COUNT_DOWN_NORMAL_MS = 5000;
    private static final int COUNT_DOWN_VIDEO_MS = 8000;
    private static final int COUNT_DOWN_FAILED_MS = 1500;
    private static final int AD_CLICK_DELAY_MS = 2000;
    private static final int TICK_INTERVAL_MS = 1000;
    /**
     * Only the first onShown starts a countdown, so a second shown callback cannot restart or
     * double the tick chain.
     */
    private boolean firstAdPending = true;
    private boolean adClicked;
    /**
     * Set only by an accepted agreement; onRestart checks it so the restart countdown never runs
     * before startup work has begun.
     */
    private boolean privacyAgreed = false;
    private boolean isLaunchRequested = false;
    private boolean isInitialized = false;
    /**
     * Taken from the clicked PangolinAdData; when true, the jump is delayed by startJumpAnimator
     * instead of happening at once.
     */
    boolean isPangolinWaitAfterClick = false;
    private ValueAnimator jumpAnimator = null;
    private ValueAnimator countDownAnimator = null;
    /**
     * Milliseconds left on the skip label. Each 1012 tick subtracts 1000, and the value is clamped
     * at 0 before the label is drawn.
     */
    private long countDownRemaining;
    /**
     * Once-only guard for jumpToNext: after the first navigation, later calls from timers,
     * animators or ad callbacks return immediately.
     */
    public boolean handled = false;

    /**
     * Cancels the animator and drops its listeners so no further tick can reach onAdCountDownTick
     * and trigger a jump.
     */
    private void cancelCountDownAnimator() {
        if (countDownAnimator != null) {
            countDownAnimator.cancel();
            countDownAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * Clears the stored animation timestamp once it falls on a different day from now.
     * Milliseconds are divided by 1000 because daysBetween takes seconds. Example: a value stored
     * yesterday gives a day difference of 1, so it is reset to 0; a value from today is kept.
     */
    private void resetDailyAnimFlag() {
        long now = System.currentTimeMillis();
        long lastShowAnim = AppPrefs.app().getLong("key_is_show_anim_new", 0L);
        if (lastShowAnim > 0 &&
                Math.abs(DateUtils3.daysBetween(lastShowAnim / 1000, now / 1000)) > 0) {
            AppPrefs.app().putLong("key_is_show_anim_new", 0L);
        }
    }


    /**
     * Asynchronous fetch; a failure or empty body leaves every previously stored value untouched.
     */
    private void loadKfConfig() {

        ApiClient.getInstance().getKfConfig()
                .enqueue(new Callback<ApiResponse<KFConfigContain>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<KFConfigContain>> call, Response<ApiResponse<KFConfigContain>> response) {
                        if (response.body() == null || response.body().getData() == null) {
                            return;
                        }
                        // Stored on the application instance before the event is posted, so
                        // subscribers that react to ConfigUpdatedEvent read the new data.
                        JKApplication.instance().kfConfigContain = response.body().getData();
                        //发送通知更新
                        EventBus.getDefault().post(new ConfigUpdatedEvent());

                        String openBgkChip = response.body().getData().getOpen_bgk_chip();
                        getCommonPref().putString("open_bgk_chip", openBgkChip);

                        String showEnrollTab = response.body().getData().getShow_enroll_tab();
                        // An empty value is not written, so the previously saved tab setting
                        // survives a response that omits it.
                        if (!TextUtils.isEmpty(showEnrollTab)) {
                            AppPrefs.app().setShowEnrollTab(showEnrollTab);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<KFConfigContain>> call, Throwable t) {

                    }
                });
    }

    /**
     * Each practice parameter set is turned into a string, or left empty when none is stored, and
     * sent with the status request. The two close flags from the reply are saved in user
     * preferences.
     */
    private void loadCloseFlags() {

        PracticeParams pracM = AppPrefs.app().getPracticeParams(1);
        PracticeParams pracS = AppPrefs.app().getPracticeParams(3);
        String stringM = "";
        String stringS = "";
        if (pracM != null) {
            stringM = pracM.buildParmsTogether();
        }
        if (pracS != null) {
            stringS = pracS.buildParmsTogether();
        }
        ApiClient.getInstance().getMessageStatus("YOUR_APP_KEY", stringM, stringS).enqueue(new Callback<ApiResponse<MessageStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<MessageStatus>> call, Response<ApiResponse<MessageStatus>> response) {
                if (response == null || response.body() == null || response.body().getData() == null) {
                    return;
                }
                AppPrefs.user().setCloseAll(response.body().getData().is_close_all);
                AppPrefs.user().setCloseAdGroup(response.body().getData().close_ad_group);
            }

            @Override
            public void onFailure(Call<ApiResponse<MessageStatus>> call, Throwable t) {

            }
        });
    }

    /**
     * Flags the server sends as 1 become stored booleans, and any other value stores false. The
     * two course keys carry the current user id as a suffix, so each user keeps separate values.
     * Insurance and sign-in status are stored as raw ints, and StatusManager is updated last.
     */
    private void loadVipStatus() {
        ApiClient.getInstance().getUserStatus().enqueue(new Callback<ApiResponse<StatusVO>>() {
            @Override
            public void onResponse(@Nullable Call<ApiResponse<StatusVO>> call, @Nullable Response<ApiResponse<StatusVO>> response) {
                if (response != null && response.body() != null && response.body().getData() != null) {
                    StatusVO data = response.body().getData();
                    AppPrefs.user().putBoolean(
                            "prefs_vip_status_open",
                            data.getVip_insurance_card() == 1
                    );
                    AppPrefs.user().putBoolean("user_baoguo_course1" + AppPrefs.user().getUserId(), data.getVip_card_course1() == 1);
                    AppPrefs.user().putBoolean("user_baoguo_course4" + AppPrefs.user().getUserId(), data.getVip_card_course4() == 1);
                    AppPrefs.app().putInt("KEY_IS_BUY_NOPASSSURECOMPENSATE", data.getInsurance_status());
                    AppPrefs.app().putInt("key_is_sign_in", data.signStatus);
                    StatusManager.getInstance().update(data);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ApiResponse<StatusVO>> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Passes the parsed launch URL and the first/update flags, fades across, and finishes so Back
     * does not return to the splash.
     */
    private void startVideoPage(boolean isFirst, boolean isUpdateFirst) {
        Intent intent = new Intent(this, StartPageVideoActivity.class);
        intent.putExtra("extra_url", parseLaunchUrl());
        intent.putExtra("extra_isfirst", isFirst);
        intent.putExtra("extra_isupdate", isUpdateFirst);
        startActivity(intent);
        overridePendingTransition(R.anim.alpha_1, R.anim.alpha_2);
        // The splash is finished here so it does not stay in the back stack.
        finish();
    }

    /**
     * The video provider is added before the default provider, and both providers and the state
     * listener are set up before load(this), which starts the callbacks below.
     */
    private void initAdProcess() {
        LogUtils.e("AdSplashView->initAdProcess");

        adSplashView.addProvider(
                new VideoSplashProvider(
                        new VideoSplashProvider.Callback() {
                            //播放完成
                            @Override
                            public void onCompleted() {
                                LogUtils.e("AdSplashView->VideoSplashProvider onCompleted");
                                jumpToNext(false);
                            }

                            @Override
                            public void onError() {
                                LogUtils.e("AdSplashView->VideoSplashProvider onError");
                                // On a video error the view is only hidden, and navigation is left
                                // to the other timers, such as the fallback posted in
                                // runMainProgress.
                                adSplashView.setVisibility(View.GONE);
                            }
                        }));
        adSplashView.addProvider(new DefaultSplashProvider());
        adSplashView.setForceShow(AdConfigUtils.isForceShow(1));
        adSplashView.setStateListener(
                new AdStateListener2() {
                    // A skip tap counts as a user-initiated jump (isClick true).
                    private void onSplashViewClicked(View v) {
                        jumpToNext(true);
                    }

                    // ---------- 公共事件 ----------
                    @Override
                    public void onLoadStart() {
                        EventTracker.onEvent(JKApplication.instance(), "774_splash_ad", "加载");
                        LogUtils.e("AdSplashView->onLoadStart");
                    }

                    @Override
                    public void onLoadSuccessful() {
                        EventTracker.onEvent(JKApplication.instance(), "774_splash_ad", "加载成功");
                        LogUtils.e("AdSplashView->onLoadSuccessful");
                    }

                    @Override
                    public void onLoadFailed() {
                        // Failure leads to a short countdown. For example, 1500 shows " 1 跳过 ",
                        // the first tick leaves 500 and shows " 0 跳过 ", and the second tick clamps
                        // to 0, shows "跳过" and sends 1011, so the jump comes about 2 s later.
                        startCountDown(COUNT_DOWN_FAILED_MS);
                        EventTracker.onEvent(JKApplication.instance(), "774_splash_ad", "失败");
                        LogUtils.e("AdSplashView->onLoadFailed");
                    }

                    @Override
                    public void onLoadEmpty() {
                        startCountDown(COUNT_DOWN_FAILED_MS);
                        LogUtils.e("AdSplashView->onLoadEmpty");
                    }

                    @Override
                    public void onShown(@NotNull AdData2 adData) {
                        LogUtils.e("AdSplashView->onShown");
                        // Callbacks can arrive after the activity is finishing, so the views are
                        // not touched then.
                        if (isActivityDead()) {
                            return;
                        }
                        skipView.setVisibility(View.VISIBLE);
                        mainFigureView.setVisibility(View.GONE);

                        // Only a PangolinAdData that does not wait after a click rebinds the skip
                        // button; otherwise the skip handler set in runLaunchTasks stays in place.
                        if (adData instanceof PangolinAdData) {
                            if (!((PangolinAdData) adData).isWaitAfterClick()) {
                                skipView.setOnClickListener(view -> onSplashViewClicked(view));
                            }
                        }

                        if (firstAdPending) {
                            firstAdPending = false;
                            // Video ads get the longer 8 s countdown and all other show types get
                            // 5 s.
                            if (adData.getShowType() instanceof ShowType.Video) {
                                startCountDown(COUNT_DOWN_VIDEO_MS);
                            } else {
                                startCountDown(COUNT_DOWN_NORMAL_MS);
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        LogUtils.e("AdSplashView->onFinished");
                        // Jumps only while foregroundActivityCount is exactly 1; with any other
                        // count, onFinished leaves navigation to other paths.
                        if (JKApplication.instance().foregroundActivityCount == 1) {
                            jumpToNext(false);
                        }
                    }

                    @Override
                    public void onAdClicked(@NotNull AdData2 adData) {
                        LogUtils.e("AdSplashView->onAdClicked");
                        // The click stops the skip-label countdown so a tick cannot jump while the
                        // click is being handled.
                        mHandler.removeMessages(1012);
                        adClicked = true;

                        if (adData instanceof PangolinAdData) {
                            isPangolinWaitAfterClick = ((PangolinAdData) adData).isWaitAfterClick();

                            // A waiting ad gets a 2 s jump animator and handleClick is not called
                            // here. In every other case the app navigates first, then the ad
                            // handles its click against the splash view.
                            if (isPangolinWaitAfterClick) {
                                startJumpAnimator(AD_CLICK_DELAY_MS);
                            } else {
                                jumpToNext(false);
                                adData.handleClick(adSplashView);
                            }
                        } else {
                            jumpToNext(false);
                            adData.handleClick(adSplashView);
                        }

                        EventTracker.onEvent(JKApplication.instance(), "774_splash_ad", "曝光");
                        EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "开屏点击跳转");
                    }
                });

        adSplashView.setIds(new String[]{"301"});
        adSplashView.load(this);
    }

    /**
     * Reads the cached result. Gson returns null for an empty string, so a missing cache sends no
     * box id. The cached box id is sent only when that result was marked as shown.
     */
    private void loadLeavingResult() {
        CommonPrefs commonPref = getCommonPref();
        String leavingResultJson = commonPref.getString("leaving_result_data", "");
        String deviceId = DeviceIdUtils2.getInstance(this).getDeviceId().toString();
        LeavingResultData result =
                GsonHelper.getGsonInstance().fromJson(leavingResultJson, LeavingResultData.class);
        final StringBuilder boxIds = new StringBuilder();
        if (result != null && result.getBox() != null && result.isShowed()) {
            boxIds.append(result.getBox().getId());
        }

        ApiClient.getInstance().getLeavingResult(boxIds.toString(), deviceId).enqueue(new Callback<ApiResponse<LeavingResultData>>() {
            @Override
            public void onResponse(Call<ApiResponse<LeavingResultData>> call, Response<ApiResponse<LeavingResultData>> response) {
                if (!response.isSuccessful()) {
                    return;
                }
                if (response.body() == null) {
                    return;
                }
                LeavingResultData data = response.body().getData();
                if (data != null && data.getBox() != null) {
                    // The new box id plus a comma is appended only if a substring check does not
                    // already find it. The accumulated list then replaces the box id, so with an
                    // empty cache and a response id "9" the stored id becomes "9,".
                    if (!boxIds.toString().contains(data.getBox().getId())) {
                        boxIds.append(data.getBox().getId()).append(",");
                    }
                    data.getBox().setId(boxIds.toString());
                    // When the new box has no image URL, the cached shown flag is carried over.
                    if (TextUtils.isEmpty(data.getBox().getImg_url()) && result != null) {
                        data.setShowed(result.isShowed());
                    }
                }
                // The response data is written back even when it is null, replacing the cache.
                getCommonPref().putString("leaving_result_data", GsonHelper.getGsonInstance().toJson(data));
            }

            @Override
            public void onFailure(Call<ApiResponse<LeavingResultData>> call, Throwable t) {

            }
        });
    }

    /**
     * Rebinds the skip button and starts question downloading and the question manager. It then
     * fetches and preloads launch campaign content, records first-launch time and reports
     * installed-package and notification-status events.
     */
    private void runLaunchTasks() {
        skipView.setOnClickListener(view -> onSkipButtonClicked(view));
        // 下载最新的题库
        if (AppPrefs.app().getInt("enter_app_count", 0) == 0) {
            if (DownloadQuestionService.shouldReset()) {
                DownloadQuestionService.reset();
            }
        }
        DownloadQuestionService.start(this, true, true);
        QuestionManager.getInstance().start();

        //加载开屏页活动内容
        ApiClient.getInstance().getAd("286").enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(@NonNull Call<AdResponse> call, @NonNull Response<AdResponse> response) {
                // The body is cached before any checks, so a null body is cached as well.
                ResultCache.getInstance().put("286", response.body());
                if (response.body() != null && response.body().getCode() == 0 && response.body().getData() != null) {
                    AdModel item = response.body().getData().get("286");
                    if (item != null) {
                        try {
                            // Loading with no listener only fills the image cache; the try block
                            // keeps a bad URL from stopping the rest of the launch tasks.
                            ImageLoader.getInstance().loadImage(item.getImgURL(), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<AdResponse> call, @NonNull Throwable t) {
            }
        });
        // 记录首次启动时间
        long firstTime = AppPrefs.app().getLong("first_app_launched_time", 0);
        // Zero means no launch has been recorded. The first launch stores the time and sets both
        // first-launch flags, and every later launch clears is_first_app_launched.
        if (firstTime == 0) {
            AppPrefs.app().putLong("first_app_launched_time", System.currentTimeMillis());
            AppPrefs.app().putBoolean("is_first_app_launched", true);
            AppPrefs.app().putBoolean("is_new_user_740", true);
        } else {
            AppPrefs.app().putBoolean("is_first_app_launched", false);
        }

        // 收集
        boolean jiakaoBaodianInstalled = PackageUtils.isPackageAvailable(this, "com.handsgo.jiakao.android");
        boolean jiaxiaoYidiantongInstalled = PackageUtils.isPackageAvailable(this, "com.jxedt");
        boolean yuanbeiJiakaoInstalled = PackageUtils.isPackageAvailable(this, "com.runbey.ybjk");
        if (jiakaoBaodianInstalled) {
            EventTracker.onEvent(JKApplication.instance(), "660_competing_installation", "驾考宝典");
        }
        if (jiaxiaoYidiantongInstalled) {
            EventTracker.onEvent(JKApplication.instance(), "660_competing_installation", "驾校一点通");
        }
        if (yuanbeiJiakaoInstalled) {
            EventTracker.onEvent(JKApplication.instance(), "660_competing_installation", "元贝驾考");
        }
        if (!jiakaoBaodianInstalled && !jiaxiaoYidiantongInstalled && !yuanbeiJiakaoInstalled) {
            EventTracker.onEvent(JKApplication.instance(), "660_competing_installation", "无");
        }

        EventTracker.onEvent(JKApplication.instance(), "v661_notification_status", NotificationUtils.isNotificationEnabled() ? "开启" : "关闭");

    }

    /**
     * A skip tap jumps with isClick true.
     */
    private void onSkipClicked(View v) {
        jumpToNext(true);
    }

    /**
     * Same behavior as onSkipClicked; this is the handler bound in runLaunchTasks.
     */
    private void onSkipButtonClicked(View v) {
        jumpToNext(true);
    }

    /**
     * Only acceptance starts runMainProgress; a refusal does nothing here, so no startup work
     * runs.
     */
    private void onAgreementResult(boolean isAgreed, int agreementType) {
        if (isAgreed) {
            privacyAgreed = true;
            runMainProgress();
        }
    }

    /**
     * Jumps once less than one whole second remains. Example: time 1500 and result 600 give (1500
     * - 600) / 1000 = 0.9, which truncates to 0 and triggers the jump.
     */
    private void onAdCountDownTick(final float time, float result) {
        int counter = (int) ((time - result) / 1000f);
        if (counter <= 0) {
            jumpToNext(false);
        }
    }

    /**
     * Same truncation rule as onAdCountDownTick, using the padded duration from startJumpAnimator.
     */
    private void onJumpCountDownTick(final long duration, float result) {
        int counter = (int) ((duration - result) / 1000f);
        if (counter <= 0) {
            jumpToNext(false);
        }
    }

    /**
     * Views must be bound here before runLaunchTasks and initAdProcess use skipView and
     * adSplashView. The date check that follows decides between the ad path and a direct jump.
     */
    private void init() {
        isInitialized = true;
        loadKfConfig();
        SyncManager.getInstance(this).start();
        loadCloseFlags();
        skipView = findViewById(R.id.start_skip);
        mainFigureView = findViewById(R.id.img_mainfigure);
        skipCountText = findViewById(R.id.start_skip_count_down);
        skipProgress = findViewById(R.id.skip_progress);
        adSplashView = findViewById(R.id.splash_ad);
        skipView.setOnClickListener(view -> onSkipClicked(view));

        // 首次启动后的若干天内不展示开屏广告，天数为 0 时始终展示
        String regDays;
        // Environments 1 and 2 force "0", which always takes the ad path once the first-launch and
        // video conditions hold.
        if (ApiClient.environment == 2 || ApiClient.environment == 1) {
            regDays = "0";
        } else {
            regDays = ConfigManager.getInstance().getValue(JKApplication.instance(), "new_user_splash_days");
        }
        // A missing config value defaults to 1 day.
        if (regDays == null) {
            regDays = "1";
        }

        long now = System.currentTimeMillis();
        long firstTime = AppPrefs.app().getLong("first_app_launched_time", 0);
        boolean showedVideo = getCommonPref().getBoolean("is_showed_video", false);
        // The ad is considered only when a first-launch time is recorded and is_showed_video is
        // true. Example: with regDays "3", a first launch 1 day ago gives 1 < 3 and skips the ad,
        // while 3 days gives the ad.
        if (firstTime > 0 && showedVideo) {
            int diff = DateUtils3.daysBetween(firstTime / 1000, now / 1000);
            if (Integer.parseInt(regDays) != 0 && Math.abs(diff) < Integer.parseInt(regDays)) {
                runLaunchTasks();
                // The direct path sends message 1011 after 300 ms, which leads to jumpToNext.
                mHandler.sendEmptyMessageDelayed(1011, 300L);
            } else {
                runLaunchTasks();
                initAdProcess();
            }
        } else {
            runLaunchTasks();
            mHandler.sendEmptyMessageDelayed(1011, 300L);
        }
    }


    /**
     * Used from onRestart: a 1.5 s animator whose ticks jump once less than a second is left.
     */
    private void startCountDownAnimator() {
        countDownAnimator = AnimationUtils2.start(
                COUNT_DOWN_FAILED_MS,
                COUNT_DOWN_FAILED_MS,
                result -> onAdCountDownTick(COUNT_DOWN_FAILED_MS, result)
        );
    }

    /**
     * Returns "" when the intent has no data URI. If any step throws, the method returns whatever
     * url held at that point.
     */
    private String parseLaunchUrl() {
        String url = "";
        if (getIntent() != null) {
            try {
                Uri uri = getIntent().getData();
                if (uri == null) {
                    return url;
                }
                LogUtils.e("Splash url", "开屏 $uri");
                final String scheme = uri.getScheme();
                final String host = uri.getHost();
                final List<String> segments = uri.getPathSegments();
                // With no path segments, segment0 is "" and the code falls through to the "url"
                // query parameter.
                final String segment0 = segments.size() > 0 ? segments.get(0) : "";
                if (segments.size() > 1) {
                    final String segment = segments.get(segments.size() - 1);
                }

                // For a "universal" first segment, the openLink parameter is decoded and returned,
                // and openCode is reported only when present.
                if ("universal".equalsIgnoreCase(segment0)) {
                    url = uri.getQueryParameter("openLink");
                    //归因
                    String code = uri.getQueryParameter("openCode");
                    url = Uri.decode(url);
                    //有归因才，上报
                    if (!TextUtils.isEmpty(code)) {
                        reportOpenCode(code);
                    }
                    return url;
                } else {
                    url = uri.getQueryParameter("url");
                }
                try {
                    url = Uri.decode(url);
                } catch (Exception e) {
                    return url;
                }
            } catch (Exception e) {
                return url;
            }
        }
        return url;
    }

    /**
     * Runs once, after agreement. The network and modules are initialized only when the
     * application has not done so already, then the status requests and init run.
     */
    private void runMainProgress() {
        LogUtils.e("AdSplashView->runMainProgress");
        if (!JKApplication.sAPPLICATION_INIT) {
            JKApplication.instance().initNetWork();
            ModuleInitializer.getInstance().init(this);
        }
        loadVipStatus();
        loadLeavingResult();
        resetDailyAnimFlag();
        init();

        AppLaunchUtils.onAppLaunch(this);
        // 倒计时结束后强制跳转
        skipView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (!isActivityDead()) {
                            jumpToNext(false);
                        }
                    }
                }, COUNT_DOWN_VIDEO_MS + 2000);
    }

    /**
     * Pads the duration by 10 ms, so a 2000 ms request runs for 2010 ms; the same value is passed
     * cast to int as the second argument.
     */
    private void startJumpAnimator(long ms) {
        long duration = ms + 10;
        jumpAnimator = AnimationUtils2.start(duration, (int) duration, result -> onJumpCountDownTick(duration, result));
    }

    /**
     * Removes any pending 1012 tick so the label countdown cannot continue after a pause.
     */
    private void cancelPendingMessages() {
        if (mHandler != null) {
            mHandler.removeMessages(1012);
        }
    }

    /**
     * Fire-and-forget report; the reply and any failure are ignored.
     */
    private void reportOpenCode(String code) {
        ApiClient.getInstance().postOpenCode(code)
                .enqueue(new retrofit2.Callback() { public void onResponse(retrofit2.Call call, retrofit2.Response response) { } public void onFailure(retrofit2.Call call, Throwable t) { } });
    }

    private void cancelJumpAnimator() {
        if (jumpAnimator != null) {
            jumpAnimator.cancel();
            jumpAnimator.removeAllUpdateListeners();
        }
    }

    /**
     * The layout is set before the agreement dialog is shown; all startup work waits for
     * onAgreementResult.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        StartupInitializer.init();
        StatusBarUtil.setLightStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, 0);
        LogUtils.e("AdSplashView->StartPageActivity：onCreate");
        //首页，隐私确认弹框
        new AgreementDialogHelper.AgreementDialogBuilder(this)
                .setFromSplash(true)
                .setOnResultListener((isAgreed, agreementType) -> onAgreementResult(isAgreed, agreementType))
                .show();

        EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "开屏展示");
    }

    @Override
    protected void onDestroy() {
        // Stops the sync manager started in init.
        SyncManager.getInstance(this).stop();
        EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "开屏消失");
        super.onDestroy();
    }

    /**
     * Checks handled first, so concurrent timers and callbacks cannot navigate twice.
     */
    void jumpToNext(boolean isClick) {
        if (handled) {
            return;
        }
        handled = true;
        mHandler.removeMessages(1012);
        // The countdown label is replaced by a progress bar while the next screen starts.
        skipCountText.setVisibility(View.INVISIBLE);
        skipProgress.setVisibility(View.VISIBLE);
        boolean isNewInstall;
        boolean isUpdate;
        int curVersion = AppVersionUtils.getVersionCode(StartPageActivity.this);
        int lastVersion = AppPrefs.app().getLastVersionCode();
        // A stored version of -1 means new install. An update needs a higher current version on an
        // existing install; for example, stored 100 and current 105 count as an update.
        if (lastVersion == -1) {
            isNewInstall = true;
        } else {
            isNewInstall = false;
        }
        if (curVersion > lastVersion && !isNewInstall) {
            isUpdate = true;
        } else {
            isUpdate = false;
        }
        ConfigManager manager = ConfigManager.getInstance();
        String isNeedWelcomePage = manager.getValue(this, "kjz_is_need_welcomepage");
        if (isNewInstall) {
            EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "新安装");
            //新安装
            if (!isActivityDead() && "0".equals(isNeedWelcomePage)) {
                AppHelpActivity.enterActivity(this, 0);
                finish();
            } else {
                gotoHome(isClick);
            }
        } else if (isUpdate) {
            //覆盖升级
            EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "升级");
            if (!isActivityDead()) {
                String isShowUpdate = manager.getValue(StartPageActivity.this, "update_page_enable");
                // Update with the page flag not "1" and a stored version of at least 98 goes home.
                // Otherwise, for example with a stored 97, help page 1 is shown.
                if (!"1".equals(isShowUpdate) && lastVersion >= 98) {
                    gotoHome(isClick);
                } else {
                    AppHelpActivity.enterActivity(this, 1);
                    finish();
                }
            }
        } else {
            EventTracker.onEvent(JKApplication.instance(), "696_app_launch", "启动");
            //普通启动
            gotoHome(isClick);
        }
        // The current version is saved after the branch, so the next launch is treated as a normal
        // start.
        AppPrefs.app().setLastVersionCode(curVersion);
    }

    /**
     * Setup counts as complete when either a city or a province id is stored and the car type is
     * not -1. The main screen then gets the launch URL as a web tab when one exists; otherwise
     * car-type setup opens. The splash finishes in both cases and the method always returns true.
     */
    public boolean gotoHome(boolean isClick) {
        String prefsCityId = AppPrefs.app().getString("prefs_city_id", null);
        String provinceId = AppPrefs.app().getString("prefs_province_id_new", null);
        boolean isComplete = !TextUtils.isEmpty(prefsCityId) || !TextUtils.isEmpty(provinceId);

        if (isComplete && AppPrefs.app().getCarType() != -1) {
            String url = parseLaunchUrl();
            Intent intent = new Intent(this, SlidingMainActivity.class);
            if (!TextUtils.isEmpty(url)) {
                intent.putExtra("destination_tab", "destination_web");
                intent.putExtra("url", url);
            }
            intent.putExtra("extra_is_click_jump", isClick);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, SetCarTypeActivity.class);
            intent.putExtra("extra_is_click_jump", isClick);
            startActivity(intent);
        }
        finish();
        return true;
    }

    /**
     * A 1012 tick only proceeds while foregroundActivityCount is 1 and the label is bound.
     * Otherwise nothing is rescheduled and the tick chain stops. Every message still goes on to
     * super.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1011) {
            jumpToNext(false);
        } else if (msg.what == 1012) {
            if (JKApplication.instance().foregroundActivityCount == 1 && skipCountText != null) {
                countDownRemaining -= TICK_INTERVAL_MS;
                if (countDownRemaining < 0) {
                    countDownRemaining = 0;
                }
                if (countDownRemaining == 0) {
                    skipCountText.setText("跳过");
                } else {
                    // The label shows whole seconds, truncated, so 500 ms left shows " 0 跳过 ".
                    skipCountText.setText(String.format(" %s 跳过 ", countDownRemaining / 1000));
                }
                if (countDownRemaining <= 0) {
                    mHandler.sendEmptyMessage(1011);
                } else {
                    mHandler.sendEmptyMessageDelayed(1012, TICK_INTERVAL_MS);
                }
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Cancels both animators and pending ticks so no countdown jump fires while the screen is in
     * the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventTracker.onPause(this);
        cancelJumpAnimator();
        cancelPendingMessages();
        cancelCountDownAnimator();
    }

    /**
     * After returning to the screen, a 1.5 s animator moves on, but only once startup has been
     * agreed to.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (privacyAgreed) {
            startCountDownAnimator();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventTracker.onResume(this);
    }

    /**
     * Shows whole seconds and schedules the first tick 1 s later. Example: 5000 shows " 5 跳过 ",
     * ticks down through 4 to 1, then shows "跳过" and jumps on the fifth tick.
     */
    public void startCountDown(long duration) {
        countDownRemaining = duration;
        skipCountText.setText(String.format(" %s 跳过 ", duration / 1000));
        mHandler.sendEmptyMessageDelayed(1012, TICK_INTERVAL_MS);
    }
}
