/*
 * Hosts the app's home screen: it picks the starting bottom tab, turns launch and re-delivered
 * intents that carry a destination extra into tab switches, subject selections or other screens,
 * and reacts to local broadcasts such as login, logout, car-type and city changes. Most loading is
 * handed to a MainPresenter that getPresenter creates lazily, and results come back through public
 * methods here such as showPopBusiness, dealWithAppUpdateInfo and showRemindDialog, which queue
 * dialogs through JkDialogManager, usually restricted to this activity and chosen fragments. Many
 * prompts are limited by counters, timestamps or once-only flags kept in AppPrefs, some scoped by
 * user id. A study timer runs on mHandler as a chain of one-second STUDY_TIMER_MSG messages, and
 * PROGRESS_MSG carries question progress computed on a background executor back to the handler.
 * onCreateInit sets up the presenter, EventBus and app config, while init selects tabs, starts
 * data loads and handles the launching intent.
 */
package cn.branonex.drivingtest.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import account.sdk.core.api.bind.AccountBinder;
import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.business.activity.CLBaseMainActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.StatusManager;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.cashdesk.VipPayController;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefConstants;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.event.BaoJiaEvent;
import cn.branonex.drivingtest.event.CurrentFragmentEvent;
import cn.branonex.drivingtest.event.DownloadProgressEvent;
import cn.branonex.drivingtest.login.callback.LoginNotifier;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.manager.QuestionManager;
import cn.branonex.drivingtest.manager.VipNameUtils;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.manager.connection.ConnectionManager;
import cn.branonex.drivingtest.model.AppUpdateInfo;
import cn.branonex.drivingtest.model.BgkSharePopup;
import cn.branonex.drivingtest.model.ChipTaskInfo;
import cn.branonex.drivingtest.model.CopyBindCoach;
import cn.branonex.drivingtest.model.JobTaskModel;
import cn.branonex.drivingtest.model.KFConfigContain;
import cn.branonex.drivingtest.model.LoginStatusModel;
import cn.branonex.drivingtest.model.LuckyInfoModel;
import cn.branonex.drivingtest.model.NotifyModel;
import cn.branonex.drivingtest.model.PopUpInfoFix;
import cn.branonex.drivingtest.model.RemindModel;
import cn.branonex.drivingtest.model.StatusVO;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.SystemIdModel;
import cn.branonex.drivingtest.model.VideoSkillIdsModel;
import cn.branonex.drivingtest.model.ad.AdItem;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.model.wrap.MainTabConfig;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.player.model.VoiceCacheModel;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.practice.PracticeManager;
import cn.branonex.drivingtest.service.DownloadService;
import cn.branonex.drivingtest.ui.appointment.AppointmentListener;
import cn.branonex.drivingtest.ui.appointment.SubjectAppointFragmentActivity;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.ui.fragment.Subject14FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject23FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject3FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.Subject4FragmentLearn;
import cn.branonex.drivingtest.ui.fragment.SubjectNewHandFragment;
import cn.branonex.drivingtest.ui.fragment.home.CLApplyTestingFragment;
import cn.branonex.drivingtest.ui.fragment.home.CLUserFragment;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.presenter.MainPresenter;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.question.utils.ChangeCityTipDialog;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.ui.signup.FindCoachFragment;
import cn.branonex.drivingtest.ui.signup.FindSchoolFragment;
import cn.branonex.drivingtest.ui.signup.FindSparringFragment;
import cn.branonex.drivingtest.ui.signup.SignupFragment;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.utils.ApkInstallUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.ChipCardHelper;
import cn.branonex.drivingtest.utils.DataSyncManager;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.JobTaskManager;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.LogoutHandler;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.PlayerUtils;
import cn.branonex.drivingtest.utils.ProgressUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.startup.StartupTask;
import cn.branonex.drivingtest.utils.syn.SyncManager;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.CoverImgView;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;
import cn.branonex.drivingtest.widget.QuestionBaseDataUpdateDialog;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.dialog.CopyFindCoachDialog;
import cn.branonex.drivingtest.widget.dialog.FriendlyAppDownloadDialog;
import cn.branonex.drivingtest.widget.dialog.IsFollowCoachDialog;
import cn.branonex.drivingtest.widget.dialog.LoginExpireDialog;
import cn.branonex.drivingtest.widget.dialog.NotifySettingDialog;
import cn.branonex.drivingtest.widget.dialog.PopUpDialog;
import cn.branonex.drivingtest.widget.dialog.VideoUpdateDialog;
import cn.branonex.drivingtest.widget.dialog.WrongPractiseGuideDialog;
import cn.branonex.drivingtest.widget.floatingview.FloatingViewManager;
import cn.branonex.drivingtest.xiaoerlive.XeLiveManager;
import cn.branonex.supercoach.ui.ProbableCoachActivity;
import cn.branonex.supercoach.ui.SuperMyCoachActivity;
import cn.branonex.wzsearch.community.CommunityMainFragment;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.clupdate.UpdateResponse;
import com.dratetia.support.courier.CourierManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Tab views, currentPosition, currentFragment, the tab fragments and mHandler are inherited from
 * CLBaseMainActivity and used directly. The ISimpleDialogListener callbacks receive the request
 * codes declared below, and MessageCenterManager calls onMsgCountUpdate when the unread count
 * changes.
 */
public class SlidingMainActivity extends CLBaseMainActivity implements View.OnClickListener, ISimpleDialogListener, AppointmentListener, MessageCenterManager.MessageCountListener {
    /**
     * Values that callers put in EXTRA_DESTINATION. handleDestinationIntent compares them with
     * equals, so each must match exactly, including the misspelled collection value.
     * DESTINATION_TAB_SIGN_INDEX, DESTINATION_TESTING_SUBJECT and DESTINATION_TESTING_TYPE are
     * read as extra names next to the destination, not as destinations.
     */
    public static final String DESTINATION_BAOJIA_COLLECTION = "destination_baojia_cellection";
    public static final String DESTINATION_MESSAGE_CENTER = "destination_message_center";
    public static final String DESTINATION_QUESTION_EXAM = "destination_question_exam";
    public static final String DESTINATION_QUESTION_PRACTICE = "destination_question_practice";
    public static final String DESTINATION_SELF_EXAM = "destination_self_exam";
    public static final String DESTINATION_TAB_BAOJIA = "destination_car";
    public static final String DESTINATION_TAB_BM = "destination_bm";
    public static final String DESTINATION_TAB_EXPLORE = "destination_explore";
    public static final String DESTINATION_TAB_MY = "destination_my";
    public static final String DESTINATION_TAB_SIGN = "destination_sign";
    public static final String DESTINATION_TAB_SIGN_INDEX = "destination_tab_sign_index";
    public static final String DESTINATION_TAB_TESTING = "destination_testing";
    public static final String DESTINATION_TESTING_SUBJECT = "destination_testing_subject";
    public static final String DESTINATION_TESTING_TYPE = "destination_testing_type";
    public static final String DESTINATION_WEB = "destination_web";
    /**
     * Request codes matched in onPositiveButtonClicked and onNegativeButtonClicked. In this class
     * only VIP_PAY_REQUEST is attached to a dialog, in showDialogExpired, through setRequestCode.
     */
    public static final int DIALOG_AGAIN_COACH_CONSULT = 401;
    public static final int DIALOG_AGAIN_ZIXUN = 368;
    public static final int DIALOG_DIRECTIONAL_CHANGE_ONESHORT = 367;
    public static final int DIALOG_DIRECTIONAL_CHANGE_ONESHORT_COACH = 400;
    public static final int DIALOG_PK_YAOQING = 369;
    /**
     * Intent extra keys. EXTRA_DESTINATIONINDEX is read as a string and parsed into an int, while
     * EXTRA_FROM_TYPE and EXTRA_SUBJECT are read as ints.
     */
    public static final String EXTRA_COMMENT_APP = "extra_comment_app";
    public static final String EXTRA_DESTINATION = "destination_tab";
    public static final String EXTRA_DESTINATIONINDEX = "destination_index";
    public static final String EXTRA_DESTINATIONSCHEME = "destination_from_scheme";
    public static final String EXTRA_FROM_TYPE = "extra_from_type";
    public static final String EXTRA_GO_TAB_INDEX = "extra_set_type_go_tab_index";
    public static final String EXTRA_IS_CLICK_JUMP = "extra_is_click_jump";
    public static final String EXTRA_SUBJECT = "extra_subject";
    /**
     * Compared with EXTRA_FROM_TYPE in the practice and exam destinations: a value of 1 logs a
     * notification-bar event before the screen opens.
     */
    public static final int FROM_STAY_NOTIFICATION = 1;
    public static final String OPEN_FROM_ALARM_CLOCK = "open_from_alarm_clock";
    private static final int UPDATE_DIALOG_REQUEST = 345;
    /**
     * Message code for the study timer. Each tick re-posts itself one second later, so at most one
     * chain should be queued. onResume checks hasMessages before starting a chain.
     */
    private static final int STUDY_TIMER_MSG = 1002;


    private static final int VIP_PAY_REQUEST = 1003;
    /**
     * what-code for the message that sendProgressMessage builds off the main thread, with a
     * NotifyModel in obj. handleMessage unpacks it.
     */
    protected static final int PROGRESS_MSG = 20000;
    /**
     * Subject from EXTRA_SUBJECT, set in init and onNewIntent. It stays null when
     * SubjectType.fromValue throws, and the practice and exam destinations do nothing without it.
     */
    protected SubjectType subject;
    /**
     * The timed study task with id "7", loaded in startTimeJob. The timer runs only while its
     * status is "0", and completeTask receives it when the daily total reaches 1800 seconds.
     */
    private JobTaskModel.ListBean timeJobTask;
    MainPresenter presenter;
    /**
     * Non-null while the copied-coach dialog is pending. onRestart skips the clipboard check while
     * it is set, and the dialog's dismiss callback sets it back to null.
     */
    private CopyFindCoachDialog followCoachDialog;
    /**
     * Saved so that the dialog button callbacks use the leads id from the latest showZiXunDialog
     * or showRecommendCoachDialog call, not the value captured when the dialog was built.
     */
    private String ziXunLeadsId;
    private String coachLeadsId;
    /**
     * Read by updateTip and by the UPDATE_DIALOG_REQUEST button branches. updateTip shows nothing
     * while it is null.
     */
    public UpdateResponse mUpdateResponse;

    /**
     * Notified from doReceive when the apply-city broadcast arrives. One listener is held at a
     * time in mChangeCityInfo.
     */
    public interface CityInfoChangeListener {
        void onCityInfoChanged();
    }
    /**
     * Returns a page label for screenshot tracking. Position 0 maps the stored testing sub-tab
     * index 0 to 5 to a label, and positions 1 to 3 have fixed labels. Any other position, or an
     * index outside 0 to 5, falls through to the superclass. Example: currentPosition 0 with
     * last_tab_testing_index 3 returns "科三".
     */
    @Override
    public String getShotScreenUmengKey() {
        if (currentPosition == 0) {
            int selectPos = getCommonPref().getInt("last_tab_testing_index", 0);
            if (selectPos == 0) {
                // 报名
                return "报名";
            } else if (selectPos == 1) {
                // 科一
                return "科一";
            } else if (selectPos == 2) {
                // 科二
                return "科二";
            } else if (selectPos == 3) {
                // 科三
                return "科三";
            } else if (selectPos == 4) {
                // 科四
                return "科四";
            } else if (selectPos == 5) {
                // 领证
                return "领证";
            }
        } else if (currentPosition == 1) {
            return "新版社区";
        } else if (currentPosition == 2) {
            // 买车
            return "买车";
        } else if (currentPosition == 3) {
            // 我的
            return "我的";
        }
        return super.getShotScreenUmengKey();
    }

    /**
     * Shows the wrong-question practice guide at most once per day, and only when subject 1 or
     * subject 4 has wrong answers. The stored time defaults to 0, so timeNow - savedTime is
     * positive on first use and the day count from DateUtils3.daysBetween (on seconds) decides.
     */
    private void showWrongPractiseGuide() {
        long timeNow = System.currentTimeMillis();
        long savedTime = AppPrefs.getIns().getLong(PrefKeys.KEY_WRONG_GUIDE_TIME, 0);
        int daysBetween = DateUtils3.daysBetween(savedTime / 1000, timeNow / 1000);
        if ((timeNow - savedTime) > 0 && daysBetween >= 1
                && (AppPrefs.getIns().getWrongCount(1) > 0 || AppPrefs.getIns().getWrongCount(4) > 0)) {
            // The timestamp is written inside the delayed runnable, so if the runnable never runs
            // after 5000 ms the guide is still eligible next time.
            mHandler.postDelayed(() -> {
                // 弹窗的逻辑
                AppPrefs.getIns().putLong(PrefKeys.KEY_WRONG_GUIDE_TIME, timeNow);
                // Restricts the dialog to this activity while the subject 1 or subject 4 learning
                // fragment is shown. The arguments after the page lists are passed through to
                // JkDialogManager as they are.
                List<Class<?>> activityList = new ArrayList<>();
                activityList.add(SlidingMainActivity.class);
                List<Class<?>> fragmentList = new ArrayList<>();
                fragmentList.add(Subject14FragmentLearn.class);
                fragmentList.add(Subject4FragmentLearn.class);
                WrongPractiseGuideDialog wrongPractiseGuideDialog = WrongPractiseGuideDialog.newInstance();
                // Subject 1 wins when both subjects have wrong answers. The counts are re-read at
                // run time, so they may differ from the check made 5 seconds earlier.
                if (AppPrefs.getIns().getWrongCount(1) > 0) {
                    wrongPractiseGuideDialog.setSubject(1);
                }
                else if (AppPrefs.getIns().getWrongCount(4) > 0) {
                    wrongPractiseGuideDialog.setSubject(4);
                }
                JkDialogManager.showInPagesWithTag(10001, wrongPractiseGuideDialog, activityList, fragmentList, true, WrongPractiseGuideDialog.TAG, true);
            }, 5000);
        }
    }


    /**
     * Called once from initPermissionsAndConfig during onCreateInit. It starts the practice fetch
     * with a null callback, loads the customer-service config (which can also toggle the enroll
     * tab), and syncs the user info.
     */
    private void initAppConfig() {
        PracticeManager.getInstance().fetch(null);
        getKfConfig();
        LoginUtils.syncUserInfo(this);
    }



    /**
     * Only the exact string "1" counts as a new device. Any other stored value, including the
     * default empty string, triggers the coach list refresh.
     */
    private void refreshCoachListIfOldDevice() {
        if (!"1".equals(AppPrefs.getIns().getString("is_new_device", ""))) {
            getPresenter().refreshCoachList();
        }
    }

    /**
     * Shows the pass-card share prompt for course 1 once, and on a later call shows the course 4
     * prompt once. Both need a status with bgk_share_popup set and course1_bgk_share_popup == 1.
     * Called from loadData with cached status and again from syncVipStatus after fresh status
     * arrives, so the second prompt can appear within one session.
     */
    private void showBaoGuoKaDialog() {
        StatusVO statusVO = StatusManager.getInstance().getStatus();
        if (statusVO != null) {
            BgkSharePopup sharePopup = statusVO.bgk_share_popup;
            // The course 4 branch sits inside this check, so it can only be reached when the
            // course 1 flag is also 1.
            if (sharePopup != null && statusVO.course1_bgk_share_popup == 1) {
                if (!AppPrefs.getIns().getBoolean("bao_guo_ka_dialog1", false)) {
                    BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newGravityInstance("温馨提示", Gravity.START,
                            sharePopup.tip_msg, "",
                            sharePopup.btn_title, new BaseTwoChoiceDialog.ChoiceClickListener() {

                                @Override
                                public void positiveClick() {
                                    // 打开活动页面
                                    WebActivity.enter(SlidingMainActivity.this, sharePopup.jump_url);
                                }

                            });
                    // The shown flag is written before the dialog is queued. A prompt that fails
                    // to display is therefore not retried.
                    AppPrefs.getIns().putBoolean("bao_guo_ka_dialog1", true);
                    JkDialogManager.show(2, dialog);
                } else {
                    // Reuses the same tip text, button title and jump URL as the course 1 prompt.
                    // Only the stored flag key differs.
                    if (statusVO.course4_bgk_share_popup == 1
                            && !AppPrefs.getIns().getBoolean("bao_guo_ka_dialog4", false)) {
                        AppPrefs.getIns().putBoolean("bao_guo_ka_dialog4", true);
                        JkDialogManager.show(2, BaseTwoChoiceDialog.newGravityInstance("温馨提示", Gravity.START,
                                sharePopup.tip_msg, "",
                                sharePopup.btn_title, new BaseTwoChoiceDialog.ChoiceClickListener() {

                                    @Override
                                    public void positiveClick() {
                                        // 打开活动页面
                                        WebActivity.enter(SlidingMainActivity.this, sharePopup.jump_url);
                                    }


                                }));
                    }
                }
            }

        }
    }



    /**
     * Prompts login once per install, only when remote config is_show_login is exactly "1" and the
     * user is logged out. The is_first_check flag is cleared before the prompt, so a dismissed
     * prompt is not shown again.
     */
    private void checkFirstLoginTip() {
        String isShowLogin = ConfigManager.getInstance().getValue("is_show_login");
        // 首次检查
        if (AppPrefs.getIns().getBoolean("is_first_check", true) && !TextUtils.isEmpty(isShowLogin)
                && "1".equals(isShowLogin) && !LoginUtils.isLogin()) {
            // Cleared before checkLogin so a second call during the same flow cannot prompt twice.
            AppPrefs.getIns().putBoolean("is_first_check", false);
            EventTracker.onEvent(this, "808_first_tip_login", "首次登陆提示");
            LoginUtils.checkLogin(this);
        }
    }

    /**
     * Asks the server whether the stored login is still valid. Only a body with code 1 and
     * data.status 0 shows the expiry dialog. A failed call, a null body and any other code are
     * ignored. init calls it only when logged in.
     */
    private void checkLoginExpired() {
        ApiClient.getInstance().checkLoginStatus().enqueue(
                new Callback<ApiResponse<LoginStatusModel>>() {

                    @Override
                    public void onResponse(Call<ApiResponse<LoginStatusModel>> call, Response<ApiResponse<LoginStatusModel>> result) {
                        if (result.body() != null) {
                            if (result.body().getCode() == 1) {
                                if (result.body().getData() != null) {
                                    if (result.body().getData().status == 0) {
                                        // bind gives the dialog this activity, and priority 1 is
                                        // passed to JkDialogManager like most dialogs here.
                                        LoginExpireDialog expireDialog = LoginExpireDialog.newInstance();
                                        expireDialog.bind(SlidingMainActivity.this);
                                        JkDialogManager.show(1, expireDialog);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LoginStatusModel>> call, Throwable t) {
                    }
                });
    }


    /**
     * 开启强制显示且配置了图标或动画时显示底部标签，未开启时隐藏
     */
    private void updateTabVisibility(ViewGroup llBottomTab, CoverImgView coverImgView, MainTabConfig.TabBean tab) {
        // A null layout leaves everything unchanged. The tab bean itself must be non-null, which
        // each set*SelectView caller checks first.
        if (llBottomTab != null) {
            if (tab.allow_overflow == 1) {
                // With allow_overflow 1, the tab is shown and given its bean when any one of the
                // four icon or animation fields is non-empty. If all four are empty, visibility is
                // left as it was. INVISIBLE in the other branch keeps the tab's space in the
                // layout, unlike GONE.
                if ((TextUtils.isEmpty(tab.icon_selected) && TextUtils.isEmpty(tab.icon)
                        && TextUtils.isEmpty(tab.selected_animation_json_url)
                        && TextUtils.isEmpty(tab.animation_json_url)) == false) {
                    llBottomTab.setVisibility(View.VISIBLE);
                    coverImgView.setTabBean(tab);
                }
            } else {
                //没有开启 强制显示开关
                llBottomTab.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the question ids that have skill videos for the current car type, storing separate
     * lists for subject 1 and subject 4. A loading dialog is shown first and dismissed on every
     * path. Called from loadData and after a city change.
     */
    private void refreshVideoSkillIds() {
        showLoadingDialog();
        // An empty switch value, or "1", fetches from the server. Any other value, for example
        // "0", clears both stored lists with no network call.
        String config = ConfigManager.getInstance().getValue("video_skill_q_ids_switch");
        if (!TextUtils.isEmpty(config) && !config.equals("1")) {
            AppPrefs.getIns().setVideoSkillIds1(null);
            AppPrefs.getIns().setVideoSkillIds4(null);
            dismissLoadingDialog();
        } else {
            ApiClient.getInstance().getVideoSkillIds(
                    AppPrefs.getIns().getCarTypeKey(),
                    String.valueOf(AppPrefs.getIns().getCarType()))
                    .enqueue(new Callback<ApiResponse<VideoSkillIdsModel>>() {

                        @Override
                        public void onFailure(Call<ApiResponse<VideoSkillIdsModel>> call, Throwable throwable) {
                            dismissLoadingDialog();
                        }

                        @Override
                        public void onResponse(@NotNull Call<ApiResponse<VideoSkillIdsModel>> call, @NotNull Response<ApiResponse<VideoSkillIdsModel>> result) {
                            // The dialog is dismissed before the body checks. A null body or null
                            // data keeps the previously stored lists.
                            dismissLoadingDialog();
                            if (result.body() != null) {
                                if (result.body().getData() != null) {
                                    VideoSkillIdsModel model = result.body().getData();
                                    AppPrefs.getIns().setVideoSkillIds1(model.getIdArrayList01());
                                    AppPrefs.getIns().setVideoSkillIds4(model.getIdArrayList04());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Starts the presenter loads for home, VIP, question, tab, activity and city data, starts
     * CourierManager, and asks the application for its comment list. It is the first step of init.
     */
    private void initPresenterData() {
        getPresenter().loadHomeData();
        getPresenter().loadVipData();
        CourierManager.getInstance().start();
        JKApplication.instance().getMakingCommentList();
        getPresenter().loadQuestionConfig();
        getPresenter().loadTabConfig();
        getPresenter().loadActivityConfig();
        getPresenter().loadCityData();
        ChipCardHelper.Companion.loadTaskInfo(new ChipCardHelper.TaskInfoCallback() {

            @Override
            public void onTaskInfo(@NotNull ChipTaskInfo chipTaskInfo) {
                // The floating chip view is added only when the chip feature is open, a task
                // exists, and no floating view is present yet, which avoids stacking duplicates.
                // In every other case it is removed.
                if (ChipCardHelper.Companion.isChipOpen() && ChipCardHelper.Companion.hasTask()) {
                    if (FloatingViewManager.getInstance().getView() == null) {
                        ChipCardHelper.Companion.getFloatHelper().show(SlidingMainActivity.this);
                    }
                } else {
                    FloatingViewManager.getInstance().remove();
                }
            }

        });
    }

    /**
     * Reloads local question data and categories, syncs user data through the presenter, and
     * refreshes DataSyncManager. Called at the end of the main loadData sequence.
     */
    private void refreshLocalData() {
        getPresenter().loadLocalData();
        getPresenter().loadCategoryData();
        getPresenter().syncUserData();
        DataSyncManager.getInstance().refresh();
    }

    /**
     * Compares the locally selected system id with the server's. It dismisses the shared loading
     * dialog in both callbacks, the same one refreshVideoSkillIds shows. An empty local id skips
     * both checks.
     */
    private void syncSystemIdState() {
        ApiClient.getInstance().getSystemId().enqueue(new Callback<ApiResponse<SystemIdModel>>() {

            @Override
            public void onFailure(Call<ApiResponse<SystemIdModel>> call, Throwable throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(@NonNull Call<ApiResponse<SystemIdModel>> call, Response<ApiResponse<SystemIdModel>> result) {
                dismissLoadingDialog();
                if (result.body() != null) {
                    if (result.body().getData() != null) {

                        String localSystemId = AppPrefs.getSystemPrefs().getSystemId();
                        String systemId = result.body().getData().system_id;
                        // Same id: the system counts as updated when the server's update_time is
                        // newer than the time cached under that id. Example: server 200 and cached
                        // 150 set updated to true, while 150 and 150 set it to false. The fixed
                        // system id is always reset to not updated.
                        if (!TextUtils.isEmpty(localSystemId) && localSystemId.equals(systemId)) {
                            long lastTime = result.body().getData().update_time;
                            long cacheTime = KVHelper.getInstance().getLongValue("update_time_change_light_system" + localSystemId, 0);
                            AppPrefs.getSystemPrefs().setSystemUpdated(lastTime > cacheTime);
                            if (PrefConstants.FIXED_SYSTEM_ID.equals(localSystemId)) {
                                AppPrefs.getSystemPrefs().setSystemUpdated(false);
                            }
                        }
                        // Different id: the local id switches to the server's only when a voice
                        // cache already exists for the new id. Otherwise the old id is kept.
                        if (!TextUtils.isEmpty(localSystemId) && !localSystemId.equals(systemId)) {
                            if (VoiceCacheModel.create().hasCache(systemId)) {
                                AppPrefs.getSystemPrefs().setSystemId(systemId);
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Counts one-second timer ticks. Every RECORD_TIME_DS ticks handleMessage adds RECORD_TIME_DS
     * seconds to the stored study time and resets this counter to 0.
     */
    private final AtomicInteger recordTickCount = new AtomicInteger(0);


    /**
     * Hands the update to the presenter. Reached from dealWithAppUpdateInfo only after storage
     * permissions are granted on Wi-Fi.
     */
    private void downloadUpdate(final UpdateResponse response) {
        getPresenter().downloadUpdate(response);
    }

    /**
     * Called when storage permission is denied. Any exception while showing the explanation is
     * swallowed.
     */
    private void showStoragePermissionDialog() {
        try {
            showPermissionDialog("文件读写权限", null);
        } catch (Exception e) {
        }
    }

    /**
     * Static, so the invite dialog is built on the application's current activity instead of this
     * instance. The clipboard is overwritten with an empty plain-text clip first. Accepting opens
     * the PK game only when ConnectionManager.inviteCode is non-empty. Any exception while
     * building or showing the dialog is swallowed, and then no dialog appears.
     */
    public static void invitePkDialogShow(String name) {
        try {
            ((ClipboardManager) JKApplication.instance().getCustomActivity().getSystemService(Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(ClipData.newPlainText("", ""));
            // For BaseTwoChoiceDialog.newInstance the third argument labels the negative button
            // and the fourth the positive one, as the click handlers in showRecommendCoachDialog
            // show. Here "接受邀请" triggers positiveClick.
            JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("", "好友" + name + "邀请你加入PK赛？", "残忍拒绝", "接受邀请",
                    new BaseTwoChoiceDialog.ChoiceClickListener() {
                        @Override
                        public void positiveClick() {
                            super.positiveClick();
                            if (!TextUtils.isEmpty(ConnectionManager.inviteCode)) {
                                DrivingTestPKGameActivity.enter(JKApplication.instance().getCustomActivity(),
                                        ConnectionManager.inviteCode);
                            }
                        }
                    }));
        } catch (Exception e) {
        }
    }

    /**
     * Asks about a coach recommendation. With a leads id, the positive button rematches using
     * coachLeadsId. Without one, it offers one-tap coach consultation with type 2. Both paths
     * clear the pending flag and id that handleDestinationIntent stores when the dialog cannot be
     * shown at once, so the request is not replayed later.
     */
    private void showRecommendCoachDialog(String leadsId) {
        coachLeadsId = leadsId;
        if (!TextUtils.isEmpty(leadsId)) {
            try {
                BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance("", "为您匹配的教练还合适吗？", "合适", "再次匹配",
                        new BaseTwoChoiceDialog.ChoiceClickListener() {
                            @Override
                            public void negativeClick() {
                                super.negativeClick();
                                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "二次咨询弹窗-合适");
                            }

                            @Override
                            public void positiveClick() {
                                super.positiveClick();
                                getPresenter().rematchCoach(coachLeadsId);
                                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "二次咨询弹窗-再次匹配");
                            }
                        });
                List<Class<?>> activityList = new ArrayList<>();
                activityList.add(SlidingMainActivity.class);
                // Limited to this activity, with no fragment list, so the dialog can appear on any
                // of its tabs.
                JkDialogManager.showInActivities(1, dialog, activityList);
                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "二次推荐弹框-展示");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance("", "没有找到符合您气质的教练？试试一键咨询，让系统帮您推荐！", "朕很满意", "继续咨询",
                        new BaseTwoChoiceDialog.ChoiceClickListener() {
                            @Override
                            public void negativeClick() {
                                super.negativeClick();
                                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "定向咨询弹窗-朕很满意");
                            }

                            @Override
                            public void positiveClick() {
                                super.positiveClick();
                                OneShortConsultationCoachActivity.enter(JKApplication.instance().getCustomActivity(), 2, "定向咨询弹窗-继续咨询");
                                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "定向咨询弹窗-继续咨询");
                            }
                        });
                List<Class<?>> activityList = new ArrayList<>();
                activityList.add(SlidingMainActivity.class);
                JkDialogManager.showInActivities(1, dialog, activityList);
                EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "定向咨询弹框-展示");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even if building the dialog threw, so a failed attempt also consumes the pending
        // request.
        AppPrefs.getIns().putBoolean("leads_show_dialog_coach", false);
        AppPrefs.getIns().putString("leads_id_coach", "");
    }

    /**
     * For popups of type "1", the id is appended to the comma-separated advert_pop_id list.
     * Example: saved "12" and id "15" give "12,15", and an empty saved value gives "15". The image
     * is then preloaded, and the pages where the dialog may appear are chosen from the popup's
     * position.
     */
    private void showPopUpDialog(PopUpInfoFix popUpInfoFix) {
        if ("1".equals(popUpInfoFix.getType())) {
            String savedIds = AppPrefs.getIns().getString("advert_pop_id", "");
            String ids = savedIds + (StringUtils.isNotEmpty(savedIds) ? "," + popUpInfoFix.getId() : popUpInfoFix.getId());
            AppPrefs.getIns().putString("advert_pop_id", ids);
        }
        PopUpDialog dialog = PopUpDialog.newInstance();
        dialog.setData(popUpInfoFix.animation_json_url, popUpInfoFix.getTitle(), popUpInfoFix.getPic(), popUpInfoFix.getUrl(),
                popUpInfoFix.deepLink, popUpInfoFix.getCloseMode(), popUpInfoFix.popType, this);
        // Integer.MIN_VALUE for width and height is Glide's original-size marker. The full image
        // is fetched ahead, and the RESULT disk strategy caches the decoded result.
        List<Class<?>> activityList = new ArrayList<>();
        activityList.add(SlidingMainActivity.class);
        // 预加载弹窗图片
        Glide.with(this).load(popUpInfoFix.getPic()).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
        // Position 0 allows any tab of this activity. Positions 1, 2 and 3 name signup, testing
        // and community fragments. Any other position passes an empty fragment list.
        if (popUpInfoFix.getPopPostion() == 0) {
            JkDialogManager.showInActivities(1, dialog, activityList);
        } else {
            List<Class<?>> fragmentList = new ArrayList<>();
            if (popUpInfoFix.getPopPostion() == 1) {
                fragmentList.add(SignupFragment.class);
                fragmentList.add(FindCoachFragment.class);
                fragmentList.add(FindSchoolFragment.class);
                fragmentList.add(FindSparringFragment.class);
            } else if (popUpInfoFix.getPopPostion() == 2) {
                // An empty sub_pop_pos allows every testing and subject fragment. "course1" to
                // "course5" narrow the list to one fragment. An unknown value leaves the list
                // empty.
                if (TextUtils.isEmpty(popUpInfoFix.sub_pop_pos)) {
                    fragmentList.add(CLApplyTestingFragment.class);
                    fragmentList.add(Subject23FragmentLearn.class);
                    fragmentList.add(Subject14FragmentLearn.class);
                    fragmentList.add(Subject3FragmentLearn.class);
                    fragmentList.add(Subject4FragmentLearn.class);
                    fragmentList.add(SubjectNewHandFragment.class);
                } else {
                    switch (popUpInfoFix.sub_pop_pos) {
                        case "course1":
                            fragmentList.add(Subject14FragmentLearn.class);
                            break;
                        case "course2":
                            fragmentList.add(Subject23FragmentLearn.class);
                            break;
                        case "course3":
                            fragmentList.add(Subject3FragmentLearn.class);
                            break;
                        case "course4":
                            fragmentList.add(Subject4FragmentLearn.class);
                            break;
                        case "course5":
                            fragmentList.add(SubjectNewHandFragment.class);
                            break;
                        default:
                            break;
                    }
                }
            } else if (popUpInfoFix.getPopPostion() == 3) {
                fragmentList.add(CommunityMainFragment.class);
            }
            // Same call shape as the other page-restricted dialogs, tagged "活动展示". The tracking
            // event below is logged whether or not the dialog is later displayed.
            JkDialogManager.showInPagesWithTag(1, dialog, activityList, fragmentList, true, "活动展示", true);
        }
        EventTracker.onEvent(JKApplication.instance(), "670_home_activity", "活动展示");
    }

    /**
     * Does nothing until the signup fragment exists.
     */
    void selectSignupTab(int index) {
        if (signupFragment != null) {
            signupFragment.selectTab(index);
        }
    }

    /**
     * Takes a 1-based subject index and makes it 0-based, leaving 0 as 0. Example: 1 gives 0 and 3
     * gives 2. Before any fragment is shown, the index is stored as the initial testing sub-tab,
     * but only if none was stored before. Afterwards it goes straight to the testing fragment.
     */
    void selectTestingSubjectIndex(int index) {
        if (index > 0) {
            index--;
        }
        if (currentFragment == null) {
            // An existing choice wins over the requested index, so a destination intent cannot
            // replace a sub-tab the user already chose.
            if (getCommonPref().contains("last_tab_testing_index")) {
                return;
            }
            getCommonPref().putInt("last_tab_testing_index", index);
        } else if (testingFragment != null) {
            testingFragment.selectSubject(index);
        }
    }

    /**
     * Unlike selectTestingSubjectIndex, there is no stored fallback. It only acts once both the
     * current fragment and the testing fragment exist, and maps SubjectType.value() n to sub-tab n
     * - 1.
     */
    void selectTestingSubject(final SubjectType subject) {
        if (subject != null && currentFragment != null && testingFragment != null) {
            testingFragment.selectSubject(subject.value() - 1);
        }
    }

    /**
     * Routes an intent to a tab or screen according to EXTRA_DESTINATION. Intents without that
     * extra are ignored. It is called for the launch intent from init and for re-delivered intents
     * from onNewIntent, after subject has been read from the same intent.
     */
    void handleDestinationIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_DESTINATION) == null) {
            return;
        }
        String destination = intent.getStringExtra(EXTRA_DESTINATION);
        String destinationIndex = intent.getStringExtra(EXTRA_DESTINATIONINDEX);
        // mFromScheme and mDestinationTabIndex are base-class fields, set before the tab switches
        // below so the switches can read them.
        mFromScheme = intent.getBooleanExtra(EXTRA_DESTINATIONSCHEME, false);
        // destinationIndex must be a decimal integer string. Integer.parseInt throws NumberFormatException
        // for anything else, and nothing here catches it.
        if (!TextUtils.isEmpty(destinationIndex)) {
            mDestinationTabIndex = Integer.parseInt(destinationIndex);
        }

        // Switches to the enroll tab and then to its inner tab. The inner index defaults to 0 when
        // the extra is missing.
        if (DESTINATION_TAB_SIGN.equals(destination)) {
            int selectIndex = intent.getIntExtra(DESTINATION_TAB_SIGN_INDEX, 0);
            onTabBMClick(mTabBM);
            selectSignupTab(selectIndex);
        }
        else if (DESTINATION_TAB_BM.equals(destination)) {
            // With the enroll tab hidden, the request is redirected to the testing tab. Index 1
            // becomes sub-tab 0 in selectTestingSubjectIndex.
            if (AppPrefs.getIns().isEnrollTabHidden()) {
                onTabApplyKJZClick(mTabKJZ);
                selectTestingSubjectIndex(1);
            }
            else {
                onTabBMClick(mTabBM);
            }
        }

        else if (DESTINATION_TAB_BAOJIA.equals(destination)) {
        }

        else if (DESTINATION_TAB_MY.equals(destination)) {
            onTabUserClick(mTabUser);
        } else if (DESTINATION_TAB_EXPLORE.equals(destination)) {
            onTabCLCommunityClick(mTabCommunity);
        } else if (DESTINATION_TAB_TESTING.equals(destination)) {
            // Subject defaults to 1. When DESTINATION_TESTING_TYPE is "course" (case-insensitive),
            // only the sub-tab changes. Any other value, including none, opens the appointment
            // screen for that subject.
            onTabApplyKJZClick(mTabKJZ);
            int testingSubject = intent.getIntExtra(DESTINATION_TESTING_SUBJECT, 1);

            String openSource = intent.getStringExtra(DESTINATION_TESTING_TYPE);
            if ("course".equalsIgnoreCase(openSource)) {
                selectTestingSubjectIndex(testingSubject);
            } else {
                SubjectAppointFragmentActivity.enter(this, testingSubject);
            }
        } else if (DESTINATION_MESSAGE_CENTER.equals(destination)) {
            // Opens the message center only when checkLogin returns true. Otherwise nothing more
            // happens here.
            if (LoginUtils.checkLogin(this)) {
                startActivity(new Intent(this, CLMessageCenterActivity.class));
            }
        } else if (DESTINATION_QUESTION_PRACTICE.equals(destination)) {
            // Switches to the testing tab, then opens order practice for subject, starting from 0,
            // if subject was read from EXTRA_SUBJECT. When fromType is 1 an event is logged first,
            // using the subject 1 label for subject 1 and the subject 4 label for any other
            // subject.
            int fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 0);
            onTabApplyKJZClick(mTabKJZ);
            if (subject != null) {
                if (fromType == 1) {
                    String eventLabel = (subject.value() == SubjectType.Subject_1.value()) ? "科一顺序练习" : "科四顺序练习";
                    EventTracker.onEvent(JKApplication.getAppContext(), "540_notification_bar", eventLabel);
                }

                startActivity(OrderPracticeActivity.getIntentInstance(this, subject.value(), 0));
            }
        } else if (DESTINATION_QUESTION_EXAM.equals(destination)) {
            // Same rules as the practice branch, but it opens the exam guide with the subject
            // value in the "subject" extra.
            int fromType = intent.getIntExtra(EXTRA_FROM_TYPE, 0);
            onTabApplyKJZClick(mTabKJZ);
            if (subject != null) {
                if (fromType == 1) {
                    String eventLabel = (subject.value() == SubjectType.Subject_1.value()) ? "科一模拟考试" : "科四模拟考试";
                    EventTracker.onEvent(JKApplication.getAppContext(), "540_notification_bar", eventLabel);
                }
                Intent subIntent = new Intent(this, ExamGuideActivity.class);
                subIntent.putExtra("subject", subject.value());
                startActivity(subIntent);
            }
        } else if (DESTINATION_WEB.equals(destination)) {
            String url = intent.getStringExtra("url");
            // Two in-app links are recognised by substring and read for a leads_id query
            // parameter. If the matching home position is already showing (0 for schools, 1 for
            // coaches) the dialog opens now. Otherwise the id and a show flag are stored so the
            // dialog can be shown later.
            if (!TextUtils.isEmpty(url) && url.contains("driving://recommendSchoolCoach")) {
                String schoolLeadsId = Uri.parse(url).getQueryParameter("leads_id");
                // Both arms pass the id on, empty or not. showZiXunDialog itself chooses its
                // message by whether the id is empty.
                if (currentFragment != null && currentPosition == 0) {
                    if (!TextUtils.isEmpty(schoolLeadsId)) {
                        showZiXunDialog(schoolLeadsId);
                    } else {
                        showZiXunDialog(schoolLeadsId);
                    }
                } else {
                    AppPrefs.getIns().putString("leads_id", schoolLeadsId);
                    AppPrefs.getIns().putBoolean("leads_show_dialog", true);
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("driving://recommendCoach")) {
                String coachLeadsId = Uri.parse(url).getQueryParameter("leads_id");
                if (currentFragment != null && currentPosition == 1) {
                    if (!TextUtils.isEmpty(coachLeadsId)) {
                        showRecommendCoachDialog(coachLeadsId);
                    } else {
                        showRecommendCoachDialog(coachLeadsId);
                    }
                } else {
                    AppPrefs.getIns().putString("leads_id_coach", coachLeadsId);
                    AppPrefs.getIns().putBoolean("leads_show_dialog_coach", true);
                }
            } else {
                // Any other URL opens WebActivity. putExtras copies every extra of the incoming
                // intent, including "url", into the new intent.
                Intent subIntent = new Intent(this, WebActivity.class);
                intent.putExtra("from_notify", true);
                subIntent.putExtras(intent);
                startActivity(subIntent);
            }
        } else if (DESTINATION_SELF_EXAM.equals(destination)) {
            WebActivity.enter(this, "http://static.example/kaojiazhao/400/zhikao/zhikaoxuzhi.html", false);
        } else if (DESTINATION_SELF_EXAM.equals(destination)) {
            WebActivity.enter(this, "http://static.example/kaojiazhao/400/zhikao/zhikaoxuzhi.html", false);
        } else if (EXTRA_COMMENT_APP.equals(destination)) {
            PhoneUtils.openAppMarket(this);
        } else if (OPEN_FROM_ALARM_CLOCK.equals(destination)) {
            // Opens the testing tab with no tab view. If the last study plan course is exactly 1
            // or 4, that subject is selected. Any other stored value leaves the sub-tab unchanged.
            onTabApplyKJZClick(null);
            int course = AppPrefs.getIns().getInt("prefs_last_study_plan_course", 0);
            SubjectType subjectType = null;
            if (course == 1 || course == 4) {
                subjectType = SubjectType.fromValue(course);
            }
            if (subjectType != null) {
                selectTestingSubject(subjectType);
            }
        }
    }

    /**
     * Replaced, not added to, by each call to addOnCityInfoChangeListener, so only the most recent
     * listener is notified.
     */
    public CityInfoChangeListener mChangeCityInfo;

    public void addOnCityInfoChangeListener(CityInfoChangeListener listener) {
        mChangeCityInfo = listener;
    }

    /**
     * 显示红点
     */
    public void changeRedPoint() {
        // Does nothing until the signup fragment exists. Called from updateUserTab, so every badge
        // refresh also refreshes this red point.
        if (signupFragment != null) {
            signupFragment.refreshRedPoint();
        }
    }

    /**
     * The base class decides when this runs. The presenter decides which business popup, if any,
     * to show.
     */
    @Override
    protected void checkNeedPopUpBusinessDialog() {
        //在主页面执行给用户提示的逻辑
        getPresenter().checkPopUpBusiness();
    }

    /**
     * Handles the local broadcasts registered in registerReceiver, branching on the action.
     * Actions without a branch below fall through without effect.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (intent == null) {
            return;
        }
        // After login, nearly every user-bound cache is reloaded, the tab badges are updated, and
        // the local progress for subjects 1 and 4 is uploaded with the car type and city id. The
        // upload result is ignored. syncVipStatus and LoginNotifier run last.
        if ("receiver_login_success".equals(intent.getAction())) {
            getPresenter().handleUserIntent(intent);
            getPresenter().checkPracticeRecords();
            SyncManager.getInstance(this).sync();
            JKApplication.instance().syncSystems();
            getPresenter().refreshVipStatus();
            getPresenter().syncUserData();
            MessageCenterManager.getInstance().refreshCount();
            getPresenter().refreshUserInfo();
            JKApplication.instance().refreshUserBindCoachNew();
            JKApplication.instance().refreshMyStatus();
            updateUserTab();
            onMsgCountUpdate();
            getPresenter().loadBindSchool();
            JKApplication.instance().refreshBindSchoolInfo();
            getPresenter().checkUserVerify();
            // 题库进度更新
            int subject1Count = QuestionProgressUtil.getDoneCount(SubjectType.Subject_1.databaseValue());
            // Counts of questions answered so far for each subject, read from local data using the
            // subjects' database values.
            int subject4Count = QuestionProgressUtil.getDoneCount(SubjectType.Subject_4.databaseValue());
            ApiClient.getInstance().uploadProgress(AppPrefs.getIns().getCarType() + "", "", JKApplication.instance().getCityInfo().getCityId() + "", "", subject1Count + "", subject4Count + "").enqueue(new retrofit2.Callback() { public void onResponse(retrofit2.Call call, retrofit2.Response response) { } public void onFailure(retrofit2.Call call, Throwable t) { } });
            getPresenter().refreshLoginState();
            syncVipStatus();
            LoginNotifier.notifyLogin();
        } else if ("receiver_logout_success".equals(intent.getAction())) {
            // 删除倒计时消息
            mHandler.removeMessages(STUDY_TIMER_MSG);
            // The study timer chain is removed before the rest of the cleanup, so no tick keeps
            // writing per-user study time after logout.
            AccountBinder.unbind(this);

            // Clears in-memory tasks, counts and status, then resets the per-user flags. The
            // completion flag key includes the uid read at this point.
            JobTaskManager.getInstance().setTasks(null);
            MessageCenterManager.getInstance().clearCount();
            JKApplication.instance().setStatus(null);
            AppPrefs.getIns().putBoolean(PrefKeys.KEY_USER_SYNCED, false);
            AppPrefs.getUserPrefs().putBoolean("prefs_userinfo_complete" + AppPrefs.getUserPrefs().getUid(), false);
            KVHelper.getInstance().addValue("red_activity_success_id", "");
            MessageCenterManager.reset();
            // The logout handler runs only while this activity is alive. All other cleanup here
            // runs either way.
            if (!isActivityDead()) {
                LogoutHandler.Companion.onLogout();
            }

            getPresenter().refreshLoginState();
            VipSubjectStageAgent.clear();
            XeLiveManager.clear();
        } else if ("cn.branonex.drivingtest.ACTION_CARTYPE_CHANGED".equals(intent.getAction())) {
            // Changing car type resets the exam exception counter to 0 and reloads the question
            // config.
            AppPrefs.getIns().putInt("810_exam_quite_exception", 0);

            getPresenter().loadQuestionConfig();
        } else if ("ACTION_BUY_VIP_SUCCESS".equals(intent.getAction())) {
            getPresenter().refreshVipStatus();
            getPresenter().loadVipData();
        } else if ("action_on_practice_end".equals(intent.getAction())) {
            // The user intent is handled only when the practice screen reports a car type change.
            // Progress is recomputed after every practice session.
            if (intent.getBooleanExtra("extra_car_type_is_change", false)) {
                getPresenter().handleUserIntent(intent);
            }
            getProgress();
        } else if ("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED".equals(intent.getAction())) {
            // The listener is notified before the reloads below start.
            if (mChangeCityInfo != null) {
                mChangeCityInfo.onCityInfoChanged();
            }
            AppPrefs.getIns().putInt("810_exam_quite_exception", 0);
            getPresenter().loadQuestionConfig();
            getPresenter().loadVipData();
            if ("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED".equals(intent.getAction())) {
                // Coaches for the new city are loaded only when the broadcast sets isSubject14,
                // using its cityName extra.
                if (intent.getBooleanExtra("isSubject14", false)) {
                    getPresenter().loadCityCoaches(intent.getStringExtra("cityName"));
                }
            }
            // Clears PracticeManager's fetched flag before fetch, so the fetch is treated as fresh
            // for the new city, and then refreshes it with this activity.
            PracticeManager.getInstance().setFetched(false);
            PracticeManager.getInstance().fetch(null);
            // Also shows and dismisses the loading dialog, as on startup.
            refreshVideoSkillIds();
            PracticeManager.getInstance().refresh(this);
            getPresenter().loadCityData();
        } else if ("cn.branonex.drivingtest.ACTION_WELFARE_COUNT_REFERS".equals(intent.getAction())) {
            updateUserTab();
        } else if ("cn.branonex.drivingtest.ACTION_728_QUESTION_DATABASE_TIPS".equals(intent.getAction())) {
            // Shows the question-bank update prompt once per install, only when the current
            // activity is a FragmentActivity. The flag is cleared first, so a later broadcast does
            // nothing, and the dialog opens after 250 ms.
            if (JKApplication.instance().getCustomActivity() instanceof FragmentActivity) {
                boolean firstExeptionUpdateQuestion = AppPrefs.getIns().getBoolean("key_first_exit_update_question", true);
                if (firstExeptionUpdateQuestion) {
                    AppPrefs.getIns().putBoolean("key_first_exit_update_question", false);
                    mHandler.postDelayed(() -> {
                        showUpdateQuestionDialog();
                    }, 250);
                }
            }
        } else if ("action_update_vip_info".equals(intent.getAction())) {
            VipSubjectStageAgent.getInstance().refresh(null);
        } else if ("update_comment_id".equals(intent.getAction())) {
            getPresenter().loadCommentIds();
        } else if ("action_show_enroll_tab".equals(intent.getAction())) {
            // Sent by getKfConfig. goneSignUpTab is true when the server value was "0".
            refreshSignUpTabStatus(intent.getBooleanExtra("goneSignUpTab", false));
        }
    }






    /**
     * Delivered on the main thread, since the event's own process method may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downLoadStart(DownloadProgressEvent downloadProgressEvent) {
        downloadProgressEvent.process();
    }


    /**
     * Three update paths. A forced notice from appUpdateInfo shows a non-cancelable dialog with no
     * cancel text. A non-forced updateResponse on Wi-Fi downloads silently after storage
     * permission, and on other networks shows a cancelable tip. A forced updateResponse shows a
     * non-cancelable tip. Exceptions thrown while choosing or showing are printed and swallowed.
     */
    public void dealWithAppUpdateInfo(AppUpdateInfo appUpdateInfo, final UpdateResponse updateResponse) {
        try {
            if (appUpdateInfo != null && appUpdateInfo.force_update == 1) {
                DialogFragment dialogFragment = BaseTwoChoiceDialog.newGravityInstance(appUpdateInfo.notice_title, Gravity.LEFT,
                        appUpdateInfo.notice_content, "", updateResponse.confirmText,
                        new BaseTwoChoiceDialog.ChoiceClickListener() {
                            @Override
                            public void negativeClick() {
                                super.negativeClick();

                                // remindInterval is treated as seconds and stored as the next
                                // reminder time in milliseconds. Example: "3600" stores now +
                                // 3,600,000. Both buttons push the next reminder back.
                                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(updateResponse.remindInterval) * 1000);
                            }

                            @Override
                            public void positiveClick() {
                                super.positiveClick();

                                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(updateResponse.remindInterval) * 1000);
                                DownloadService.start(SlidingMainActivity.this, updateResponse.downloadUrl);
                            }
                        });
                dialogFragment.setCancelable(false);
                JkDialogManager.show(1, dialogFragment);

            } else if (!updateResponse.forceUpdate) {
                // The tip path uses mUpdateResponse, not the updateResponse parameter, so the tip
                // appears only if that field is set.
                if (NetworkUtils.isWifi(this)) {
                    requestPermission(new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, () -> downloadUpdate(updateResponse), () -> showStoragePermissionDialog());
                } else {
                    updateTip(false);
                }

            } else {
                updateTip(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the ad's page in WebActivity only when it has a non-empty open URL. Cancelling does
     * nothing.
     */
    public void friendAppDownDialogShow(final AdItem adItem, String imageUrl) {
        FriendlyAppDownloadDialog dialog = FriendlyAppDownloadDialog.newInstance(imageUrl);
        dialog.setListener(new FriendlyAppDownloadDialog.DownloadDialogListener() {
            @Override
            public void onConfirm(View view) {
                if (!TextUtils.isEmpty(adItem.getOpenURL())) {
                    Intent intent = new Intent(view.getContext(), WebActivity.class);
                    intent.putExtra("url", adItem.getOpenURL());
                    startActivity(intent);
                }
            }

            @Override
            public void onCancel(View cancelView) {

            }
        });
        JkDialogManager.show(1, dialog);
    }

    public DbAccessor getDbAccess() {
        return mDbAccessor;
    }

    /**
     * Loads customer-service config into JKApplication and the chip flag into the common prefs. A
     * non-empty show_enroll_tab is saved and broadcast as action_show_enroll_tab, which doReceive
     * turns into a tab refresh. Called from initAppConfig and from onResume when only this
     * activity is in the foreground.
     */
    public void getKfConfig() {
        ApiClient.getInstance().getKfConfig().enqueue(
                new Callback<ApiResponse<KFConfigContain>>() {
                    @Override
                    public void onFailure(Call<ApiResponse<KFConfigContain>> call,
                                          Throwable throwable) {

                    }

                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<KFConfigContain>> call,
                                           @NonNull Response<ApiResponse<KFConfigContain>> result) {
                        if (result.body() != null) {
                            if (result.body().getData() != null) {
                                JKApplication.instance().kfConfigContain = (result.body().getData());
                                String content = result.body().getData().getOpen_bgk_chip();
                                // Written even when the field is null. What the common prefs store
                                // then is up to their implementation.
                                getCommonPref().putString("open_bgk_chip", content);

                                final String enrollTab = result.body().getData().getShow_enroll_tab();
                                // 隐藏报名tab
                                if (!TextUtils.isEmpty(enrollTab)) {
                                    // An empty value leaves the saved setting and the tab as they
                                    // are. Only a non-empty value sends the broadcast.
                                    AppPrefs.getIns().setShowEnrollTab(enrollTab);
                                    Intent intent = new Intent("action_show_enroll_tab");
                                    intent.putExtra("goneSignUpTab", enrollTab.equals("0"));
                                    LocalBroadcastManager.getInstance(JKApplication.getAppContext()).sendBroadcast(intent);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Creates the presenter on first use with mDbAccessor as it is at that moment. Later calls
     * return the same instance, and onCreateInit stores it explicitly.
     */
    public MainPresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this, mDbAccessor);
        }
        return presenter;
    }

    /**
     * Progress is computed on BackgroundExecutor and handed back through mHandler as PROGRESS_MSG,
     * so ProgressUtils.showProgress runs on the handler's thread.
     */
    public void getProgress() {
        BackgroundExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                sendProgressMessage();
            }
        });
    }

    /**
     * Handles progress delivery and the study timer, then passes every message, handled or not, to
     * the superclass.
     */
    @Override
    public boolean handleMessage(Message msg) {


        if (msg.what == PROGRESS_MSG) {
            NotifyModel notifyModel = (NotifyModel) msg.obj;
            if (notifyModel != null) {
                ProgressUtils.showProgress(SlidingMainActivity.this, notifyModel.progressCourse1, notifyModel.progressCourse4);
            }
        } else if (msg.what == STUDY_TIMER_MSG) {
            // Each STUDY_TIMER_MSG is one second. Only every RECORD_TIME_DS-th tick touches prefs,
            // and every other tick just re-posts itself.
            recordTickCount.getAndIncrement();
            if (recordTickCount.get() % RECORD_TIME_DS == 0) {
                recordTickCount.set(0);

                // 学习计时
                int time = AppPrefs.getUserPrefs().getInt("student_record_time", 0);
                // Stored study seconds for today and the date they belong to. An empty date means
                // no record yet.
                String data = AppPrefs.getUserPrefs().getString("student_record_data", "");
                String today = DateUtils3.getToday();
                Log.d("record_time", time + "");
                // First batch: the record starts at RECORD_TIME_DS seconds with today's date, and
                // the job start time is set to now minus those 30 seconds.
                if (TextUtils.isEmpty(data)) {
                    AppPrefs.getUserPrefs().putInt("student_record_time", time + RECORD_TIME_DS);
                    AppPrefs.getUserPrefs().putString("student_record_data", today);
                    JobTaskManager.getInstance().setStartTime(System.currentTimeMillis() / 1000 - RECORD_TIME_DS);
                    mHandler.sendEmptyMessageDelayed(STUDY_TIMER_MSG, 1000);
                } else {
                    // Trace from an empty record: batch 1 stores 30, batch 2 stores 60, and so on
                    // until batch 60 stores 1800. Batch 61, about 1830 ticks in, reads 1800,
                    // completes the task, resets the record and stops the chain.
                    if (today.equals(data)) {
                        if (time >= 1800) {
                            mHandler.removeMessages(STUDY_TIMER_MSG);
                            // Uses the task loaded in startTimeJob. The chain stops here, since no
                            // further tick is posted.
                            JobTaskManager.getInstance().completeTask(timeJobTask);
                            AppPrefs.getUserPrefs().putInt("student_record_time", 0);
                            AppPrefs.getUserPrefs().putString("student_record_data", "");
                        } else {
                            AppPrefs.getUserPrefs().putInt("student_record_time", time + RECORD_TIME_DS);
                            mHandler.sendEmptyMessageDelayed(STUDY_TIMER_MSG, 1000);
                        }
                    } else {
                        // On a new day the record restarts at 0 with today's date. The 30 seconds
                        // of this batch are not added.
                        AppPrefs.getUserPrefs().putString("student_record_data", today);
                        AppPrefs.getUserPrefs().putInt("student_record_time", 0);

                        mHandler.sendEmptyMessageDelayed(STUDY_TIMER_MSG, 1000);
                    }
                }
            } else {
                mHandler.sendEmptyMessageDelayed(STUDY_TIMER_MSG, 1000);
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Runs the startup sequence: mark the app started, start presenter loads, pick the initial
     * tab, load data, apply EXTRA_SUBJECT and then the destination intent, which may switch tabs
     * again. Background tasks, the player cache, coach and verification checks, the wrong-question
     * guide and the login expiry check follow.
     */
    @Override
    protected void init() {
        AppPrefs.getIns().putBoolean("app_once_start_up", true);
        initPresenterData();

        LogUtils2.log("ApplicationId = " + getApplication().getPackageName());

        // Stored home index 1 opens the testing tab. Any other value opens the enroll tab, or the
        // testing tab when enroll is hidden.
        int homeTabIndex = AppPrefs.getIns().getInt("key_home_tabindex", 0);
        if (homeTabIndex == 1) {
            onTabApplyKJZClick(null);
        } else {

            if (AppPrefs.getIns().isEnrollTabHidden()) {
                onTabApplyKJZClick(null);
            }
            else {
                onTabBMClick(null);
            }
        }
        loadData();
        // EXTRA_SUBJECT defaults to 0. If fromValue throws for it, subject becomes null and no
        // subject is selected.
        int subjectValue = getIntent().getIntExtra(EXTRA_SUBJECT, 0);
        try {
            subject = SubjectType.fromValue(subjectValue);
        } catch (Exception e) {
            subject = null;
        }
        if (subject != null) {
            selectTestingSubject(subject);
        }
        // Runs after subject is set, because the practice and exam destinations need it.
        handleDestinationIntent(getIntent());

        getPresenter().updateConfig();
        getCommonPref().putLong("last_app_launched_time", System.currentTimeMillis());
        requestProgress();
        onInitDone();

        StartupTask.run();

        PlayerUtils.getInstance().prepare();
        PlayerUtils.getInstance().loadCache();

        refreshCoachListIfOldDevice();

        getPresenter().checkUserVerify();
        if (LoginUtils.isLogin()) {
            getPresenter().checkPracticeRecords();
        }
        // 错题练习补充提示
        showWrongPractiseGuide();
        // 登录检测
        if (LoginUtils.isLogin()) {
            // Only for logged-in users, since the server check needs a session.
            checkLoginExpired();
        }
    }



    /**
     * A pager with exactly one page gets a white indicator and the same text color for selected
     * and unselected titles. Any other page count, or no adapter, gets gray and blue titles with a
     * blue indicator.
     */
    @Override
    public void initTabLayout(ViewPager viewPager) {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setViewPager(viewPager);
            if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() != 1) {
                tabLayout.setTextColors(ContextCompat.getColor(this, R.color.font_gray_dark),
                        ContextCompat.getColor(this, R.color.font_blue));
                tabLayout.setIndicatorColor(ContextCompat.getColor(this, R.color.app_blue));
            } else {
                tabLayout.setIndicatorColor(Color.parseColor("#FFFFFF"));
                tabLayout.setTextColors(ContextCompat.getColor(this, R.color.font_dark_title),
                        ContextCompat.getColor(this, R.color.font_dark_title));
            }
            tabLayout.notifyDataSetChanged();
        }
    }

    /**
     * Shows a device notice once per uid after login, only when the current activity is a
     * FragmentActivity. Login type 3 uses KEY_AUTO_SYNC_TIP: when the device is unbound and more
     * than one device is logged in, it shows the cloud backup and device count text, and otherwise
     * it falls back to showAutoSynDataDialog under the same key. Other types use
     * KEY_DEVICE_LIMIT_TIP with the device-count condition.
     */
    public void logingDialogShow(Intent intent) {
        if (JKApplication.instance().getCustomActivity() instanceof FragmentActivity) {
            FragmentActivity customActivity = (FragmentActivity) JKApplication.instance().getCustomActivity();
            if (intent.getIntExtra("login_type", 0) == 3) {
                if (!VipSubjectStageAgent.getInstance().isCurrentDeviceBound()
                        && VipSubjectStageAgent.getInstance().getLoginDeviceCount() > 1) {
                    // The key is the constant followed by the uid, so each account gets its own
                    // once-only flag in the system prefs.
                    if (AppPrefs.getSystemPrefs().getBoolean(PrefConstants.KEY_AUTO_SYNC_TIP + getUserPref().getUid(), true)) {
                        AppPrefs.getSystemPrefs().putBoolean(PrefConstants.KEY_AUTO_SYNC_TIP + getUserPref().getUid(), false);
                        try {
                            JkDialogManager.show(1, BaseTwoChoiceDialog.newGravityInstance("已开启云备份", Gravity.START,
                                    StringUtils.join("您的账号已在" + VipSubjectStageAgent.getInstance().getLoginDeviceCountText(),
                                            "台设备上登录使用付费课程（最多支持3台设备）"),
                                    "", "我知道了", null));
                        } catch (Exception e) {
                        }
                    }
                } else {
                    showAutoSynDataDialog();
                }
            } else if (AppPrefs.getSystemPrefs().getBoolean(PrefConstants.KEY_DEVICE_LIMIT_TIP + getUserPref().getUid(), true)
                    && !VipSubjectStageAgent.getInstance().isCurrentDeviceBound()
                    && VipSubjectStageAgent.getInstance().getLoginDeviceCount() > 1) {
                AppPrefs.getSystemPrefs().putBoolean(PrefConstants.KEY_DEVICE_LIMIT_TIP + getUserPref().getUid(), false);
                JkDialogManager.show(1, BaseTwoChoiceDialog.newGravityInstance("温馨提示", Gravity.START,
                        StringUtils.join("您的账号已在" + VipSubjectStageAgent.getInstance().getLoginDeviceCountText(),
                                "台设备上登录使用付费课程（最多支持3台设备）"),
                        "", "我知道了", null));
            }
        }
    }

    /**
     * NotifySettingDialog decides whether to show for type 0, and the same type is passed to the
     * new dialog.
     */
    public void notifySettingDialogsShow() {
        if (NotifySettingDialog.shouldShow(getApplicationContext(), 0)) {
            JkDialogManager.show(1, NotifySettingDialog.newInstance(0));
        }
    }

    /**
     * Routes bottom tabs and top menu items. The second tab has a first-entry path: loading views
     * are shown, every fragment is hidden in one committed transaction, the tab switch runs 10 ms
     * later, and the loading views are hidden after 1000 ms.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottomTabLayout1:
                // 报名
                onTabBMClick(mTabBM);
                break;
            case R.id.bottomTabLayout2:
                if (isFirstComein) {
                    if (!(loadingDataTipsView == null)) {
                        loadingDataTipsView.startLoading();
                        loadingDataTipsView.setVisibility(View.VISIBLE);
                    }
                    if (!(jumpAdLoadingLayout == null)) {
                        jumpAdLoadingLayout.setVisibility(View.VISIBLE);
                    }
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    hideFragment(transaction);
                    transaction.commit();
                    view.postDelayed(() -> {
                        switchToKjzTab();
                    }, 10);
                    view.postDelayed(() -> {
                        hideLoadingViews();
                    }, 1000);
                    break;
                }
                onTabApplyKJZClick(mTabKJZ);
                break;

            case R.id.bottomTabLayout3:
                onTabCLCommunityClick(mTabCommunity);
                break;
            case R.id.bottomTabLayout5:
                onTabUserClick(mTabUser);
                break;
            case R.id.bottomTabLayout6:
                onTabLiveClick(mTabLiveHome);
                break;

            // 消息中心
            case R.id.menu_message_view:
                EventTracker.onEvent(JKApplication.instance(), "600_top_menu_clicks", "点击消息中心");
                CLMessageCenterActivity.enter(this);
                break;
            case R.id.tv_my_topic:
                EventTracker.onEvent(view.getContext(), "676_plate_home", "我的话题");
                // Needs both a login and a non-empty uid. Otherwise the login check runs instead
                // of opening the topic list.
                if (LoginUtils.isLogin() && StringUtils.isNotEmpty(getUserPref().getUid())) {
                    TopicsListActivity.enter(this, getUserPref().getUid());
                } else {
                    LoginUtils.checkLogin(this);
                }
                break;
            case R.id.view_search_question:
                EventTracker.onEvent(view.getContext(), "676_plate_home", "搜索问题");
                Search724Activity.enter(this);
                break;
            default:
                break;
        }
    }

    /**
     * When this instance is not the root of its task and was started by a launcher MAIN intent, it
     * finishes and returns, so presenter setup, EventBus registration and config loading happen
     * only for the instance that stays.
     */
    @Override
    protected void onCreateInit() {
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        presenter = getPresenter();
        presenter.onCreate();
        // Registers the @Subscribe methods of this class with EventBus. onDestroy unregisters
        // them.
        EventBus.getDefault().register(this);
        initPermissionsAndConfig();
    }

    /**
     * Tears down in order: presenter, install receiver if present, EventBus, message center
     * polling and listener, courier, floating chip view and chip helper, then the superclass. Any
     * exception is printed and swallowed.
     */
    @Override
    protected void onDestroy() {
        try {
            getPresenter().onDestroy();
            if (mAppInstallReceiver != null) {
                unregisterReceiver(mAppInstallReceiver);
            }
            EventBus.getDefault().unregister(this);
            MessageCenterManager.getInstance().stop();
            MessageCenterManager.getInstance().removeListener(this);
            CourierManager.getInstance().stop();
            // 消除悬浮球
            FloatingViewManager.getInstance().remove();
            ChipCardHelper.Companion.release();
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    @Override
    public void onMsgCountUpdate() {
        updateUserTab();
    }

    /**
     * Negative-button handling for SimpleDialogFragment request codes. The update code pushes the
     * reminder back by remindInterval seconds, the PK invite code clears the clipboard, and the
     * rest log tracking events.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == UPDATE_DIALOG_REQUEST) {
            if (mUpdateResponse != null) {
                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(mUpdateResponse.remindInterval) * 1000);
            }
        } else if (requestCode == DIALOG_AGAIN_ZIXUN) {
            EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "一键咨询-朕很满意");
        } else if (requestCode == DIALOG_PK_YAOQING) {
            clearClipData();
        } else if (requestCode == DIALOG_DIRECTIONAL_CHANGE_ONESHORT) {
            EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "定向咨询-朕很满意");
        } else if (requestCode == DIALOG_DIRECTIONAL_CHANGE_ONESHORT_COACH) {
            EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "定向咨询弹窗-朕很满意");
        } else if (requestCode == DIALOG_AGAIN_COACH_CONSULT) {
            EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "二次咨询弹窗-合适");
        } else if (requestCode == VIP_PAY_REQUEST) {
            // Logs the short VIP name, while the positive branch logs the full name.
            VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", "首页续费弹窗" + "-"
                    + VipNameUtils.getShortName(vipInfo.getASVipType()));
        }
    }

    /**
     * The same subject and destination handling as init, applied to an intent delivered to this
     * running instance. getIntent() still returns the original intent, so only the passed intent
     * is read here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int subjectValue = intent.getIntExtra(EXTRA_SUBJECT, 0);
        try {
            subject = SubjectType.fromValue(subjectValue);
        } catch (Exception e) {
            subject = null;
        }
        if (subject != null) {
            selectTestingSubject(subject);
        }
        handleDestinationIntent(intent);
    }

    /**
     * Positive-button handling. The update code sets the next reminder and starts DownloadService.
     * The school and coach codes open consultation or rematch with the stored leads ids. The PK
     * code opens the game only with an invite code. The VIP code opens the pay dialog.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == UPDATE_DIALOG_REQUEST) {
            if (mUpdateResponse != null) {
                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(mUpdateResponse.remindInterval) * 1000);
                DownloadService.start(this, mUpdateResponse.downloadUrl);
            }
        } else if (requestCode == DIALOG_DIRECTIONAL_CHANGE_ONESHORT) {
            OneShortConsultationSchoolActivity.enter(this, 1, "定向咨询-换一批", "", "", false);
            EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "定向咨询-换一批");
        } else if (requestCode == DIALOG_AGAIN_ZIXUN) {
            // 换一批
            getPresenter().changeSchoolBatch(ziXunLeadsId);
            EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "一键咨询-换一批");
        } else if (requestCode == DIALOG_PK_YAOQING) {
            if (!TextUtils.isEmpty(ConnectionManager.inviteCode)) {
                // 去处理邀请
                clearClipData();
                DrivingTestPKGameActivity.enter(this, ConnectionManager.inviteCode);
            }
        } else if (requestCode == DIALOG_DIRECTIONAL_CHANGE_ONESHORT_COACH) {
            OneShortConsultationCoachActivity.enter(this, 2, "定向咨询弹窗-继续咨询");
            EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "定向咨询弹窗-继续咨询");
        } else if (requestCode == DIALOG_AGAIN_COACH_CONSULT) {
            getPresenter().rematchCoach(coachLeadsId);
            EventTracker.onEvent(JKApplication.instance(), "694_notify_coach_recommend_alert", "二次咨询弹窗-再次匹配");
        } else if (requestCode == VIP_PAY_REQUEST) {
            VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            String vipTitle = "首页续费弹窗" + "-"
                    + VipNameUtils.getName(vipInfo.getASVipType());
            EventTracker.onEvent(JKApplication.instance(), "788_vip_show2", vipTitle);
            // The VIP type is passed as a string, built by concatenating it with an empty string.
            VipPayDialogActivity.enter(this, VipSubjectStageAgent.getInstance().getSubjectStage(), AppPrefs.getUserPrefs().getVipSource(), vipTitle, true, vipInfo.getASVipType() + "");

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverDanmuku(LuckyInfoModel luckyInfoModel) {
        onDanmukuStart(luckyInfoModel);
    }

    /**
     * While the follow-coach dialog is pending, the clipboard is not re-read, so the same copied
     * code does not open a second dialog.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getPresenter().onRestart();
        if (followCoachDialog == null) {
            getPresenter().checkClipboard();
        }
    }

    /**
     * When this is the only foreground activity and the current one, the study timer is restarted
     * if the task is still open ("0") and no tick is queued, and the customer-service config is
     * reloaded. The hasMessages guard keeps a second chain from doubling the tick rate. The chip
     * task check runs on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().onResume();
        if (JKApplication.instance().foregroundActivityCount == 1) {
            if (JKApplication.instance().getCustomActivity() instanceof SlidingMainActivity) {
                // 回到首页,开始计时
                if (timeJobTask != null && timeJobTask.status.equals("0") && !mHandler.hasMessages(STUDY_TIMER_MSG)) {
                    // Starts a chain at once. Each tick re-posts itself in handleMessage.
                    mHandler.sendEmptyMessage(STUDY_TIMER_MSG);
                }

                getKfConfig();
            }
        }
        ChipCardHelper.Companion.checkTask(0);
    }

    public void onSideAvatarClick(View v) {
        if (LoginUtils.checkLogin(this)) {
            PersonCenterReloadActivity.enterPersonCenter(this, getUserPref().getUid());
        }

        EventTracker.onEvent(this, "660_mine_home", "用户中心");
    }

    /**
     * Refreshes the badges before isStarted is set to true.
     */
    @Override
    protected void onStart() {
        super.onStart();
        updateUserTab();
        isStarted = true;
    }

    boolean isStarted = false;

    /**
     * Removes the queued tick under the same foreground condition onResume uses to restart it, so
     * the timer pauses whenever this home screen stops as the only foreground activity.
     */
    @Override
    protected void onStop() {
        if (JKApplication.instance().foregroundActivityCount == 1) {
            if (JKApplication.instance().getCustomActivity() instanceof SlidingMainActivity) {
                // 停止计时
                if (mHandler.hasMessages(STUDY_TIMER_MSG)) {
                    mHandler.removeMessages(STUDY_TIMER_MSG);
                }

            }
        }

        try {
            super.onStop();
            isStarted = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBaoJiaEvent(BaoJiaEvent event) {

    }

    /**
     * Styles the bottom tab bar from config. A background image takes precedence over a color, and
     * a null config changes nothing.
     */
    public void placeHolderBottomTabContainerColor(MainTabConfig appMainTabConfig) {
        if (appMainTabConfig == null) {

        } else {
            if (StringUtils.isNotEmpty(appMainTabConfig.main_tab_background_image)) {
                // 通过图片路径加载，
                Glide.with(this).load(appMainTabConfig.main_tab_background_image).skipMemoryCache(true).into(new SimpleTarget<GlideDrawable>() {

                    @Override
                    public void onResourceReady(GlideDrawable glideDrawable,
                                                GlideAnimation<? super GlideDrawable> animation) {
                        LogUtils2.log("GlideDrawable.width = " + glideDrawable.getIntrinsicWidth());
                        LogUtils2.log("GlideDrawable.height = " + glideDrawable.getIntrinsicHeight());
                        // The bar is stretched to the screen width and given the height that keeps
                        // the image's aspect ratio. Example: a 750x98 image on a 1080-pixel screen
                        // gives 1080 * 98 / 750 = 141.12, truncated to 141.
                        int deviceWidth = getResources().getDisplayMetrics().widthPixels;
                        float tempDeviceWidth = deviceWidth * 1.0f;
                        int realHeight = (int) (tempDeviceWidth * glideDrawable.getIntrinsicHeight()
                                / glideDrawable.getIntrinsicWidth());
                        mainTabBottomLayout.getLayoutParams().width = deviceWidth;
                        mainTabBottomLayout.getLayoutParams().height = realHeight;
                        mainTabBottomLayout.invalidate();
                        mainTabBottomLayout.setBackground(glideDrawable);
                    }
                });
            } else if (StringUtils.isNotEmpty(appMainTabConfig.main_tab_bgckground_color)) {
                try {
                    // Color.parseColor throws IllegalArgumentException for an unknown format. It
                    // is caught and logged, and the bar keeps its current background.
                    mainTabBottomLayout.setBackgroundColor(Color.parseColor(appMainTabConfig.main_tab_bgckground_color));
                } catch (Exception e) {
                    LogUtils2.log("配置的颜色格式不正确");
                }
            }
        }

    }



    /**
     * Only the apply-testing fragment has a top pop to refresh. On any other tab this does
     * nothing.
     */
    public void refreshTopPopInfo() {
        if (currentFragment instanceof CLApplyTestingFragment) {
            ((CLApplyTestingFragment) currentFragment).refreshTopPopInfo();
        }
    }

    /**
     * Adds the actions this screen listens for to the base class's filter. Broadcasts with these
     * actions are delivered to doReceive.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_logout_success");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("receiver_open_alarm_clock");
        filter.addAction("action_on_practice_end");
        filter.addAction("cn.branonex.drivingtest.ACTION_APPOINT_STATUS_CHANGED");
        filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        filter.addAction("cn.branonex.drivingtest.ACTION_WELFARE_COUNT_REFERS");
        filter.addAction("cn.branonex.drivingtest.ACTION_728_QUESTION_DATABASE_TIPS");
        filter.addAction("ACTION_BUY_VIP_SUCCESS");
        filter.addAction("action_update_vip_info");
        filter.addAction("update_comment_id");
        filter.addAction("action_show_enroll_tab");
        filter.addAction("cn.branonex.drivingtest.ACTION_CARTYPE_CHANGED");
        return true;
    }

    public void setBMSelectView(MainTabConfig.AppMainTabBean mMainTabBeanModel) {
        if (mMainTabBeanModel._$1 != null) {
            // Skipped while the enroll tab is hidden, so a hidden tab is not made visible by
            // updateTabVisibility.
            if (!AppPrefs.getIns().isEnrollTabHidden()) {
                mTabBM.setTabBean(mMainTabBeanModel._$1);
                updateTabVisibility(bottomLayout1, bottomTab1, mMainTabBeanModel._$1);
            }
        }
    }

    /**
     * Like the other set*SelectView methods, it applies the tab bean and its visibility rules only
     * when that tab's bean is present.
     */
    public void setBookSelectView(MainTabConfig.AppMainTabBean mMainTabBeanModel) {
        MainTabConfig.TabBean model = mMainTabBeanModel._$2;
        if (model != null) {
            mTabKJZ.setTabBean(model);
            updateTabVisibility(bottomLayout2, bottomTab2, mMainTabBeanModel._$2);

        }

    }

    public void setCarSelectView(MainTabConfig.AppMainTabBean mMainTabBeanModel) {

    }

    public void setCoverBottomLayoutVisibility(int visible) {
        if (coverBottomLayout != null) {
            coverBottomLayout.setVisibility(visible);
        }
    }


    /**
     * No thread mode is given, so EventBus uses its default and delivers the event on the posting
     * thread.
     */
    @Subscribe
    public void setCurrentF(CurrentFragmentEvent event) {
        currentF = event.current;
    }

    public void setLiveSelectView(MainTabConfig.AppMainTabBean mMainTabBeanModel) {
        MainTabConfig.TabBean model = mMainTabBeanModel._$6;
        if (model != null) {
            mTabLiveHome.setTabBean(model);
            updateTabVisibility(bottomLayout6, bottomTab6, mMainTabBeanModel._$6);
        }
    }

    public void setSteeringSelectView(MainTabConfig.AppMainTabBean mMainTabBeanModel) {
        MainTabConfig.TabBean model = mMainTabBeanModel._$3;
        if (model != null) {
            mTabCommunity.setTabBean(model);
            updateTabVisibility(bottomLayout3, bottomTab3, mMainTabBeanModel._$3);
        }
    }

    public void setUSerSelectView(MainTabConfig.AppMainTabBean subTabs) {
        MainTabConfig.TabBean model = subTabs._$5;
        if (model != null) {
            mTabUser.setTabBean(model);
            updateTabVisibility(bottomLayout5, bottomTab5, subTabs._$5);
        }
    }

    /**
     * Shows the cloud backup notice at most once per uid. The flag is written before the attempt,
     * so it counts as shown whether or not the dialog appears.
     */
    public void showAutoSynDataDialog() {
        boolean tipPending = AppPrefs.getSystemPrefs().getBoolean(PrefConstants.KEY_AUTO_SYNC_TIP + getUserPref().getUid(), true);
        // 只显示一次
        if (tipPending) {
            AppPrefs.getSystemPrefs().putBoolean(PrefConstants.KEY_AUTO_SYNC_TIP + getUserPref().getUid(), false);
            try {
                // If the current activity is not a FragmentActivity, the cast throws, the
                // exception is swallowed, and no dialog is shown.
                final FragmentActivity fragmentActivity = (FragmentActivity) JKApplication.instance().getCustomActivity();
                // WebActivity需要延迟
                long delay = fragmentActivity instanceof WebActivity ? 1000 : 0;
                // A 1000 ms delay when WebActivity is current, otherwise none. The finishing check
                // runs when the delay ends, not when it is scheduled.
                mHandler.postDelayed(() -> {
                    if (!fragmentActivity.isFinishing()) {
                        JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("温馨提示", "已为你开启云备份，答题记录会自动同步，不用担心丢失哦！", "", "我知道了", null));
                    }
                }, delay);
            } catch (Exception e) {

            }

        }
    }

    public void showChangeCityTipDialog(int subject1Number, int subject4Number, int subject1Count, int subject4Count, String cityName) {
        try {
            JkDialogManager.show(1, ChangeCityTipDialog.newInstance(subject1Number, subject4Number,
                    subject1Count, subject4Count, cityName));
        } catch (Exception ex) {
            // If showing fails, the exception message is toasted when it is non-empty.
            if (!TextUtils.isEmpty(ex.getMessage())) {
                ToastUtils.showShort(ex.getMessage());
            }
        }
    }

    /**
     * Shows the VIP-expired renewal prompt while is_show_expired_dialog is false and the show
     * counter is below 3. Each show sets the flag to true and raises the counter, so a later
     * prompt needs the flag reset elsewhere, and the counter caps the total at 3.
     */
    public void showDialogExpired() {
        boolean isShowExpiredDialog = AppPrefs.getIns().getBoolean("is_show_expired_dialog", false);
        int isShowExpiredDialogTime = AppPrefs.getIns().getInt("is_show_expired_dialog_time", 0);
        if (!isShowExpiredDialog) {
            if (isShowExpiredDialogTime < 3) {
                AppPrefs.getIns().putBoolean("is_show_expired_dialog", true);
                AppPrefs.getIns().putInt("is_show_expired_dialog_time", isShowExpiredDialogTime + 1);
                VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
                String expiredVipName = VipNameUtils.getName(vipInfo.getASVipType());
                // The buttons come back as VIP_PAY_REQUEST in onPositiveButtonClicked and
                // onNegativeButtonClicked.
                JkDialogManager.show(1, SimpleDialogFragment.createBuilder(
                        this, getSupportFragmentManager())
                        .setTitle("温馨提示")
                        .setMessage("尊敬的会员，您购买的" + expiredVipName + "已过期，续费后可继续使用")
                        .setPositiveButtonText("续费")
                        .setNegativeButtonText("取消")
                        .setRequestCode(VIP_PAY_REQUEST)
                        .create());
            }
        }

    }

    /**
     * Builds the copied-coach dialog with the coach serialized to JSON in its arguments and makes
     * it non-cancelable. The follow action needs a login and then follows through the presenter.
     * The dismiss callback clears followCoachDialog and the clipboard, which lets onRestart check
     * the clipboard again.
     */
    public void showFollowCoachDialog(final CopyBindCoach copyBindCoach) {
        followCoachDialog = new CopyFindCoachDialog();
        Bundle bundle = new Bundle();
        bundle.putString("copyBindCoach", GsonHolder.getGson().toJson(copyBindCoach));
        followCoachDialog.setArguments(bundle);
        followCoachDialog.setCancelable(false);
        followCoachDialog.setListener(new CopyFindCoachDialog.CopyCoachDialogListener() {

            @Override
            public void onFollowClick() {
                // A logged-out tap only starts the login check and leaves the dialog open.
                if (LoginUtils.isLogin()) {
                    if (followCoachDialog != null) {
                        followCoachDialog.dismiss();
                    }
                    EventTracker.onEvent(JKApplication.instance(), "674_find_coach_command", "口令的关注按钮点击");
                    if (copyBindCoach != null) {
                        getPresenter().followCoach(copyBindCoach.getcId());
                    }
                } else {
                    LoginUtils.checkLogin(JKApplication.instance().getCustomActivity());
                }
            }

            @Override
            public void dismiss() {
                followCoachDialog = null;
                clearClipData();

            }
        });
        List<Class<?>> activityList = new ArrayList<>();
        activityList.add(SlidingMainActivity.class);

        List<Class<?>> fragmentList = new ArrayList<>();
        fragmentList.add(CLApplyTestingFragment.class);
        fragmentList.add(Subject14FragmentLearn.class);
        fragmentList.add(Subject4FragmentLearn.class);
        fragmentList.add(Subject23FragmentLearn.class);
        fragmentList.add(Subject3FragmentLearn.class);

        // Limited to this activity while the apply-testing or a subject 1 to 4 learning fragment
        // is shown.
        JkDialogManager.showInPages(1, followCoachDialog, activityList, fragmentList);

    }


    /**
     * Both the number of one-second ticks between study-time writes and the seconds added by each
     * write.
     */
    public static final int RECORD_TIME_DS = 30; // 打点间隔

    /**
     * Offers to install the APK at apkPath. Cancelling sets the next reminder to now plus
     * remindInterval seconds, and installing passes the file to ApkInstallUtils.
     */
    public void showInstallApkDialog(final UpdateResponse updateResponse, final String apkPath) {
        JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("温馨提示", "已经为您免流量下载最新版本，是否安装？", "取消",
                "安装", new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void negativeClick() {
                        super.negativeClick();

                        getCommonPref().putLong("app_last_update_time",
                                System.currentTimeMillis() + Integer.valueOf(updateResponse.remindInterval) * 1000);
                    }

                    @Override
                    public void positiveClick() {
                        super.positiveClick();

                        File apkFile = new File(apkPath);
                        ApkInstallUtils.install(SlidingMainActivity.this, apkFile);
                    }
                }));
    }

    /**
     * Asks the user to follow or bind a coach, unless a VIP payment is in progress. Following
     * needs a login and clears the need-follow flag. If a bound coach with a name exists and the
     * coach id is set, the coach page opens. Without a named coach, the probable coach page opens.
     */
    public void showIsFollowCoachDialog(final String tips) {
        if (VipPayController.isPaying) {
            return;
        }

        final IsFollowCoachDialog dialog = new IsFollowCoachDialog();
        Bundle bundle = new Bundle();
        bundle.putString("ss_tips", tips);
        dialog.setArguments(bundle);
        dialog.setCancelable(false);
        dialog.setListener(new IsFollowCoachDialog.FollowCoachDialogListener() {

            @Override
            public void onFollowClick() {
                if (LoginUtils.isLogin()) {
                    EventTracker.onEvent(JKApplication.instance(), "674_find_coach_command", "口令的关注按钮点击");
                    AppPrefs.getUserPrefs().setNeedFollowCoach(false);
                    dialog.dismiss();
                    if (AppPrefs.getUserPrefs().getBindInfo() != null && AppPrefs.getUserPrefs().getBindInfo().coach != null
                            && AppPrefs.getUserPrefs().getBindInfo().coach.baseinfo != null
                            && !TextUtils.isEmpty(AppPrefs.getUserPrefs().getBindInfo().coach.baseinfo.name)) {
                        // A named coach with an empty coach id opens nothing. Debug builds show a
                        // toast instead.
                        if (!TextUtils.isEmpty(AppPrefs.getUserPrefs().getCoachId())) {
                            Intent intent = new Intent(SlidingMainActivity.this, SuperMyCoachActivity.class);
                            startActivity(intent);
                            EventTracker.onEvent(JKApplication.instance(), "666_mine_coach", "我的教练详情");
                        } else if (ApiClient.isDebug()) {
                            ToastUtils2.show("绑定的教练id为空");
                        }
                    } else {
                        CLUserFragment.reportEvent("提示绑定弹框-去确定");
                        // 完善信息/绑定教练
                        ProbableCoachActivity.Companion.enter(SlidingMainActivity.this);
                    }
                } else {
                    LoginUtils.checkLogin(JKApplication.instance().getCustomActivity());
                }
            }

            @Override
            public void dismiss() {

            }

        });

        // The last argument is a condition that is true while the user is logged out. How
        // JkDialogManager uses it is up to that class, and the page lists are null here.
        JkDialogManager.showInPagesWithCondition(1, dialog, null,
                null, true, "IsFollowCoachDialog",
                true, () -> !LoginUtils.isLogin());
    }

    /**
     * Decides whether a business popup may show, records the show times, and displays it. Type "1"
     * shows once ever, type "3" every popHz days, type "4" once per calendar day, and any other
     * type passes this step. VIP popups (popType "1") are then limited further. The result is true
     * only when the popup was shown.
     */
    public boolean showPopBusiness(PopUpInfoFix popUpInfoFix) {
        // Times are stored per popup id, so each popup has its own history.
        final String closePopKey = "pop_dialog_" + popUpInfoFix.getId();
        boolean isShow = true;
        if ("1".equals(popUpInfoFix.getType())) {
            // 系统只记录首次打开，不再显示
            isShow = AppPrefs.getIns().getLong("advert_pop_time" + closePopKey, 0) == 0;
        } else if ("3".equals(popUpInfoFix.getType())) {
            // 隔一定天数显示一次
            long savedTime = AppPrefs.getIns().getLong("advert_pop_time" + closePopKey, 0);
            // Example: popHz 0 means a 30-day interval, so a popup last shown 10 days ago stays
            // hidden.
            long timeNow = System.currentTimeMillis();
            int daysBetween = DateUtils3.daysBetween(savedTime / 1000, timeNow / 1000);
            isShow = (timeNow - savedTime) > 0
                    && daysBetween >= (popUpInfoFix.popHz == 0 ? 30 : popUpInfoFix.popHz);
        } else if ("4".equals(popUpInfoFix.getType())) {
            // 每天显示一次
            long savedTime = AppPrefs.getIns().getLong("advert_pop_time" + closePopKey, 0);
            // A stored 0 or a time from an earlier day allows the popup. A time from today blocks
            // it.
            isShow = (savedTime <= 0 || !DateUtils3.isToday(savedTime));
        }
        // AppFlags can hide every VIP popup regardless of its type.
        if ("1".equals(popUpInfoFix.popType)) {
            if (AppFlags.shouldHideVipPop()) {
                isShow = false;
            }
        }
        // 如果是vip，并且隔天弹出，受隔天和累计次数限制
        if (isShow && "1".equals(popUpInfoFix.popType)) {
            // advert_pop_times is one counter shared by all VIP popups. The cap comes from remote
            // config and falls back to 5 when the value is empty or not a number.
            int timesShow = AppPrefs.getIns().getInt("advert_pop_times", 0);
            String vipShowTime = ConfigManager.getInstance().getValue("736_ad_vip_show_time");
            int maxTimes = 5;
            try {
                maxTimes = (StringUtils.isNotEmpty(vipShowTime)) ? Integer.parseInt(vipShowTime) : 5;
            } catch (NumberFormatException er) {
                maxTimes = 5;
            }
            if (popUpInfoFix.getVipkc_use_frequence() == 1) {
                // 隔天弹一次
                long openTime = AppPrefs.getIns().getLong("advert_vip_pop_time", 0);
                long timeNow = System.currentTimeMillis();
                // With vipkc_use_frequence 1, the interval is measured from the last time any
                // popup was shown, because advert_vip_pop_time is written for every shown popup.
                // This check runs only when isShow is already true, so it can keep or clear it but
                // never turn it on.
                int day_ds = DateUtils3.daysBetweenMillis(openTime, timeNow);
                if ((timeNow - openTime) > 0
                        && day_ds >= (popUpInfoFix.popHz == 0 ? 30 : popUpInfoFix.popHz)) {
                    isShow = true;
                } else {
                    isShow = false;
                }
            }

            // Example: with a cap of 5 and 5 shows already counted, the popup is hidden even if
            // every time check passed.
            if (timesShow < maxTimes && isShow) {
                AppPrefs.getIns().putInt("advert_pop_times", timesShow + 1);
                EventTracker.onEventWithFlag(this, "704_vip_show", "弹窗", true);
                isShow = true;
            } else {
                isShow = false;
            }
        }
        // Both times are written only when the popup will be shown, so a rejected popup does not
        // restart any interval.
        if (isShow) {
            AppPrefs.getIns().putLong("advert_pop_time" + closePopKey, System.currentTimeMillis());
            AppPrefs.getIns().putLong("advert_vip_pop_time", System.currentTimeMillis());
            showPopUpDialog(popUpInfoFix);
        }
        return isShow;
    }

    /**
     * Handles remind models whose key contains "exam_video_has_update". Each key shows at most
     * once through its remind_<key> flag. All such keys share one counter compared with
     * show_limit. Example: show_limit 2 with 2 shows already counted blocks a new key too.
     */
    public void showRemindDialog(RemindModel remindModel) {
        if (remindModel != null) {
            if (!TextUtils.isEmpty(remindModel.getKey())) {
                String key = remindModel.getKey();
                if (key.contains("exam_video_has_update")) {
                    int showCount = AppPrefs.getIns().getInt("exam_video_has_update", 0);
                    boolean keyShown = AppPrefs.getIns().getBoolean(String.format("remind_%s", key), false);
                    if (remindModel.getShow_limit() > showCount && !keyShown) {
                        AppPrefs.getIns().putInt("exam_video_has_update", showCount + 1);
                        AppPrefs.getIns().putBoolean(String.format("remind_%s", key), true);
                        // Limited to this activity while the apply-testing or a subject learning
                        // fragment is shown.
                        VideoUpdateDialog dialog = new VideoUpdateDialog(remindModel);
                        List<Class<?>> activityList = new ArrayList<>();
                        activityList.add(SlidingMainActivity.class);

                        List<Class<?>> fragmentList = new ArrayList<>();
                        fragmentList.add(CLApplyTestingFragment.class);
                        fragmentList.add(Subject14FragmentLearn.class);
                        fragmentList.add(Subject4FragmentLearn.class);
                        fragmentList.add(Subject23FragmentLearn.class);
                        fragmentList.add(Subject3FragmentLearn.class);
                        fragmentList.add(SubjectNewHandFragment.class);
                        JkDialogManager.showInPages(1, dialog, activityList, fragmentList);
                    }
                }
            }
        }
    }


    /**
     * School counterpart of showRecommendCoachDialog. With a leads id, the positive button asks
     * the presenter for another batch using ziXunLeadsId. Without one, it opens one-tap school
     * consultation with type 1. Both paths then clear the stored pending flag and id.
     */
    @Override
    protected void showZiXunDialog(String schoolLeadsId) {
        ziXunLeadsId = schoolLeadsId;
        if (!TextUtils.isEmpty(schoolLeadsId)) {
            try {
                JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("", "帮您推荐的驾校还满意吗？", "朕很满意", "换一批",
                        new BaseTwoChoiceDialog.ChoiceClickListener() {
                            @Override
                            public void negativeClick() {
                                super.negativeClick();
                                EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "一键咨询-朕很满意");
                            }

                            @Override
                            public void positiveClick() {
                                super.positiveClick();
                                getPresenter().changeSchoolBatch(ziXunLeadsId);
                                EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "一键咨询-换一批");

                            }
                        }));
                EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "一键咨询-展示");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("", "没有找到符合您气质的驾校？试试一键咨询，让系统帮您推荐！", "朕很满意", "继续咨询", new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void negativeClick() {
                        super.negativeClick();
                        EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "定向咨询-朕很满意");
                    }

                    @Override
                    public void positiveClick() {
                        super.positiveClick();
                        OneShortConsultationSchoolActivity.enter(JKApplication.instance().getCustomActivity(), 1, "定向咨询-换一批", "", "", false);
                        EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "定向咨询-换一批");
                    }
                }));
                EventTracker.onEvent(JKApplication.instance(), "682_notify_recommend_alert", "定向咨询-展示");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when showing threw, so a failed attempt also consumes the pending request
        // stored by handleDestinationIntent.
        AppPrefs.getIns().putBoolean("leads_show_dialog", false);
        AppPrefs.getIns().putString("leads_id", "");
    }

    /**
     * Loads the study task with id "7" and starts the timer chain at once when its status is "0".
     * Any other status, or no task, leaves the timer off.
     */
    public void startTimeJob() {
        // 定时器做计时任务
        timeJobTask = JobTaskManager.getInstance().getTask("7");
        // 回到首页,开始计时
        if (timeJobTask != null && timeJobTask.status.equals("0")) {
            mHandler.sendEmptyMessage(STUDY_TIMER_MSG);
        }
    }

    /**
     * Skipped while the user fragment is missing or still loading.
     */
    public void updateLearnStage() {
        if (userFragment != null && !userFragment.isLoading) {
            userFragment.updateLearnStage();
        }
    }

    /**
     * Shows the update tip from mUpdateResponse when the current activity is a FragmentActivity.
     * Forced updates get no cancel text and cannot be dismissed. Both buttons set the next
     * reminder to now plus remindInterval seconds, and confirming also starts DownloadService.
     */
    public void updateTip(boolean isForceUpdate) {
        if (mUpdateResponse != null && JKApplication.instance().getCustomActivity() instanceof FragmentActivity) {
            DialogFragment dialogFragment = BaseTwoChoiceDialog.newGravityInstance(mUpdateResponse.title, Gravity.LEFT,
                    mUpdateResponse.content, !isForceUpdate ? mUpdateResponse.cancelText : "",
                    mUpdateResponse.confirmText, new BaseTwoChoiceDialog.ChoiceClickListener() {
                        @Override
                        public void negativeClick() {
                            super.negativeClick();
                            if (mUpdateResponse != null) {
                                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(mUpdateResponse.remindInterval) * 1000);
                            }
                        }

                        @Override
                        public void positiveClick() {
                            super.positiveClick();
                            if (mUpdateResponse != null) {
                                getCommonPref().putLong("app_last_update_time", System.currentTimeMillis() + Integer.valueOf(mUpdateResponse.remindInterval) * 1000);
                                DownloadService.start(SlidingMainActivity.this, mUpdateResponse.downloadUrl);
                            }
                        }
                    });
            // The cancelable setting is the only difference between the branches. Both queue the
            // dialog with priority 1.
            if (isForceUpdate == false) {
                dialogFragment.setCancelable(true);
                JkDialogManager.show(1, dialogFragment);
            } else {
                dialogFragment.setCancelable(false);
                JkDialogManager.show(1, dialogFragment);
            }

        }
    }

    /**
     * The badge is shown for one or more unread messages and gone at 0. The signup red point is
     * refreshed each time.
     */
    public void updateUserTab() {
        if (tabUserBadge != null) {
            tabUserBadge.setVisibility(MessageCenterManager.getInstance().getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }
        changeRedPoint();
    }

    /**
     * Same as getProgress, which computes progress in the background and delivers it as
     * PROGRESS_MSG.
     */
    void requestProgress() {
        getProgress();
    }

    private void onInitDone() {
    }

    /**
     * Runs on a BackgroundExecutor thread. It reads progress for subjects 1 and 4 from the
     * database and posts a pooled Message to mHandler, so ProgressUtils.showProgress runs on the
     * handler's thread.
     */
    private void sendProgressMessage() {
        float progressCourse1 = ProgressUtils.getProgress(JKApplication.instance().getDbAccessor(),
                SubjectType.Subject_1.databaseValue());
        float progressCourse4 = ProgressUtils.getProgress(JKApplication.instance().getDbAccessor(),
                SubjectType.Subject_4.databaseValue());

        NotifyModel notifyModel = new NotifyModel();
        notifyModel.progressCourse1 = progressCourse1;
        notifyModel.progressCourse4 = progressCourse4;
        Message msg = Message.obtain();
        msg.obj = notifyModel;
        msg.what = PROGRESS_MSG;
        mHandler.sendMessage(msg);
    }

    /**
     * Second stage of startup, called from init. It syncs the system id, prepares questions,
     * starts presenter loads, registers for message counts, loads login-only user data when logged
     * in, then reloads local data, coach bindings, video skill ids and the pass-card prompt.
     */
    private void loadData() {
        syncSystemIdState();
        QuestionManager.getInstance().prepare();
        getPresenter().loadAdData();
        getPresenter().loadCommentIds();
        getPresenter().loadPopupConfig();
        getPresenter().checkAppUpdate();
        JKApplication.instance().loadQuestionChapter();
        MessageCenterManager.getInstance().addListener(this);
        MessageCenterManager.getInstance().refreshCount();
        // These refreshes need a session. doReceive repeats most of them after a later login.
        if (getUserPref().isLogin()) {
            JKApplication.instance().syncSystems();
            getPresenter().refreshVipStatus();
            JKApplication.instance().refreshUserBindCoachNew();
            JKApplication.instance().refreshMyStatus();
            getPresenter().refreshUserInfo();
            getPresenter().loadUserTasks();
            getPresenter().loadUserCoupons();
        }
        getPresenter().loadRemindData();
        getPresenter().loadFriendApps();
        getPresenter().loadInviteData();
        refreshLocalData();
        // Rotates the share index through 0 to 3 on each launch. The default -1 gives 0, a stored
        // 2 gives 3, and a stored 3 gives 4, which resets to 0.
        int lastPosition = AppPrefs.getIns().getInt("prefs_last_bottom_share_index", -1) + 1;
        if (lastPosition < 0 || lastPosition >= 4) {
            lastPosition = 0;
        }
        AppPrefs.getIns().putInt("prefs_last_bottom_share_index", lastPosition);
        getPresenter().checkClipboard();
        getPresenter().loadBindSchool();
        JKApplication.instance().refreshBindSchoolInfo();
        refreshVideoSkillIds();
        showBaoGuoKaDialog();
    }

    @Override
    public void onBaojiaPageChanged(int position) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Shows the question-bank update dialog on the subject 1 and 4 learning pages. A stored
     * testing index of 0 selects subject 1, and any other index selects subject 4.
     */
    private void showUpdateQuestionDialog() {
        int subjectDbValue = getCommonPref().getInt("last_tab_testing_index", 0) == 0 ? SubjectType.Subject_1.databaseValue() : SubjectType.Subject_4.databaseValue();
        QuestionBaseDataUpdateDialog fragment = new QuestionBaseDataUpdateDialog.Builder()
                .setTipMode(true).setTitle("").setContent("")
                .setSubject(subjectDbValue).setNegativeText("稍后下载").setPositiveText("更新题库")
                .setSource(4).setCancelable(true).build();

        List<Class<?>> activityList = new ArrayList<>();
        activityList.add(SlidingMainActivity.class);

        List<Class<?>> fragmentList = new ArrayList<>();
        fragmentList.add(Subject14FragmentLearn.class);
        fragmentList.add(Subject4FragmentLearn.class);

        JkDialogManager.showInPagesWithTag(1,
                fragment, activityList, fragmentList, true, "更新题库", true);
        return;
    }

    /**
     * Run 10 ms after the second-tab tap in onClick, after the transaction that hides the
     * fragments has been committed.
     */
    private void switchToKjzTab() {
        onTabApplyKJZClick(mTabKJZ);
    }

    /**
     * Run 1000 ms after the second-tab tap to undo the loading views shown in onClick. Each view
     * is skipped if null.
     */
    private void hideLoadingViews() {
        if (!(loadingDataTipsView == null)) {
            loadingDataTipsView.stopLoading();
            loadingDataTipsView.setVisibility(View.GONE);
        }
        if (!(jumpAdLoadingLayout == null)) {
            jumpAdLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the user status after login and stores the per-uid pass-card flags, the VIP and
     * insurance flags and the sign-in status. It then updates StatusManager and reruns
     * showBaoGuoKaDialog, which now reads the fresh status. A failed call changes nothing.
     */
    private void syncVipStatus() {
        ApiClient.getInstance().getUserStatus()
                .enqueue(new Callback<ApiResponse<StatusVO>>() {
                    @Override
                    public void onResponse(@Nullable Call<ApiResponse<StatusVO>> call, @Nullable Response<ApiResponse<StatusVO>> result) {
                        if (result.body() != null) {
                            if (result.body().getData() != null) {
                                StatusVO status = result.body().getData();
                                // The flags store whether each field equals 1, and the course keys
                                // include the uid read at this point.
                                AppPrefs.getUserPrefs().putBoolean("prefs_vip_status_open", status.getVip_insurance_card() == 1);
                                AppPrefs.getUserPrefs().putBoolean("user_baoguo_course1" + AppPrefs.getUserPrefs().getUid(),
                                        status.getVip_card_course1() == 1);
                                AppPrefs.getUserPrefs().putBoolean("user_baoguo_course4" + AppPrefs.getUserPrefs().getUid(),
                                        status.getVip_card_course4() == 1);
                                AppPrefs.getIns().putInt("KEY_IS_BUY_NOPASSSURECOMPENSATE", status.getInsurance_status());
                                AppPrefs.getIns().putInt("key_is_sign_in", status.signStatus);
                                StatusManager.getInstance().setStatus(status);
                                showBaoGuoKaDialog();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<StatusVO>> call, @NonNull Throwable throwable) {
                    }
                });
    }

    /**
     * Called from onCreateInit after the presenter is created, so initAppConfig can use it.
     */
    private void initPermissionsAndConfig() {
        initAppConfig();
    }
}
