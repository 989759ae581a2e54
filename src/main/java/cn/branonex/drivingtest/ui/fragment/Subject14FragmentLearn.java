/*
 * Shows the theory-learning home screen for one subject, either subject one or subject four,
 * picked by the subject argument, as a grid of practice entries, progress bars, a VIP menu, an ad
 * banner and recommended reading. Labels, icons and click targets come from a server config:
 * loadDynamicConfig fetches it and bindDynamicConfig stores it into fields and rebinds each entry,
 * falling back to built-in text and drawables when a field is empty. Practice counts are read from
 * the local database on BackgroundExecutor and sent to the UI thread as a Message with what 1,
 * which handleMessage passes to bindOrderData. Broadcasts, EventBus events and visibility changes
 * set the needLoadData, visibleToUser and refreshScheduled flags, which decide when stats reload
 * and when the question update dialog is queued. Many click handlers first check isDatabaseReady
 * and checkDownloadNeeded, then open a configured web URL or a native screen.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.event.CarTypeChangedEvent;
import cn.branonex.drivingtest.event.ConfigUpdatedEvent;
import cn.branonex.drivingtest.event.LsjNullStyleEvent;
import cn.branonex.drivingtest.event.RefreshExamPlanEvent;
import cn.branonex.drivingtest.event.ReloadDataEvent;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.AnswerActivityModel;
import cn.branonex.drivingtest.model.BiGuoMenuItem;
import cn.branonex.drivingtest.model.ChipTaskInfo;
import cn.branonex.drivingtest.model.CourseCourseInfo;
import cn.branonex.drivingtest.model.DynamicConfigItemSubject;
import cn.branonex.drivingtest.model.DynamicConfigModel;
import cn.branonex.drivingtest.model.FastEnterTipsModel;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.OrderDataModel;
import cn.branonex.drivingtest.model.PracticeTaskItem;
import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeParams;
import cn.branonex.drivingtest.model.question.PracticeStatistic;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.model.wrap.MainTabConfig.TopActivityData.TopActivityBean;
import cn.branonex.drivingtest.service.DownloadQuestionService;
import cn.branonex.drivingtest.anim.lottie.LottieHelper;
import cn.branonex.drivingtest.ui.AnswerQuestionSkillActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.exam.ExamAndScoreActivity;
import cn.branonex.drivingtest.ui.fragment.home.CLApplyTestingFragment;
import cn.branonex.drivingtest.ui.learning.LeaningSkillActivity;
import cn.branonex.drivingtest.ui.learning.PracticeGuideSpecialActivity;
import cn.branonex.drivingtest.ui.pkgame.DrivingTestPKGameActivity;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.ui.question.LocalPracticeActivity;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.question.PicMarkAct;
import cn.branonex.drivingtest.ui.question.RandomPracticeActivity;
import cn.branonex.drivingtest.ui.question.SelfStraightExamTipsAct;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.ui.vip.MoreThanThreeDeviceActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.update.PracticeManager;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.ChipCardHelper;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.utils.LogUtils2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.CLAnswerActView;
import cn.branonex.drivingtest.widget.ClickStatisticLayout;
import cn.branonex.drivingtest.widget.CustomScrollView;
import cn.branonex.drivingtest.widget.DownloadQueView;
import cn.branonex.drivingtest.widget.DragTopLayout;
import cn.branonex.drivingtest.widget.DropSoapLayout;
import cn.branonex.drivingtest.widget.RecommendReadView;
import cn.branonex.drivingtest.widget.RoundProgressBar;
import cn.branonex.drivingtest.widget.SubjectVipItem;
import cn.branonex.drivingtest.widget.business.BusinessBigGroup;
import cn.branonex.drivingtest.widget.dialog.QuestionUpdateMainDialog;
import cn.branonex.drivingtest.widget.dialog.TranceVipTipsDialog;
import cn.branonex.drivingtest.widget.mycoach.MyCoachView;
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView;
import cn.branonex.drivingtest.widget.question.QuestionUpdateView;
import cn.branonex.drivingtest.widget.subject.CLOrderExamView;
import cn.branonex.drivingtest.xiaoerlive.XeLiveManager;
import cn.branonex.drivingtest.xiaoerlive.view.XiaoerLiveView;

import com.airbnb.lottie.LottieAnimationView;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.business.adapter.MixedAdBannerAdapter;
import com.dratetia.support.ad.data.AdData2;
import com.dratetia.support.ad.view.AdStateListener2;
import com.google.gson.Gson;

import kotlin.Unit;

import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the positive-button target for the download prompt and the exam guide request, as
 * the VideoHideListener that stops the floating player, and as the panel listener of the drag-top
 * layout that shows the question update steps when the panel opens.
 */
public class Subject14FragmentLearn extends BaseFragment
        implements IPositiveButtonDialogListener, VideoHideListener, DragTopLayout.PanelSlideListener {

    /**
     * Compared with subjectType.value() throughout. Only when they are equal are chip tasks
     * applied, task icons rotated and chip clicks reported.
     */
    private static final int SUBJECT_ONE = 1;
    /**
     * Key of the subject index in the fragment arguments. It is reused as the intent extra name
     * when random practice, the exam guide and the exam request path start their activities.
     */
    protected static final String SUBJECT_KEY = "subject";
    @Bind(R.id.subject14_learn_exam_bar)
    RoundProgressBar subject14LearnExamBar;
    @Bind(R.id.subject14_learn_order_practice_bar)
    RoundProgressBar subject14LearnOrderPracticeBar;
    private QuestionUpdateMainDialog questionDialog;
    @Bind(R.id.tv_wrong_question_count)
    TextView tvRedPoint;
    @Bind(R.id.iv_red_point)
    ImageView ivRedPoint;
    @Bind(R.id.subject14_ad_banner)
    MixedAdBannerView adBanner;
    @Bind(R.id.businessBigGroup)
    BusinessBigGroup bigGroup;
    View rootView;
    @Bind(R.id.top_activity_image)
    ImageView topActivityImage;
    @Bind(R.id.main_video_player)
    ClVideoPlayerView videoPlayerView;
    private ViewStub viewStub;
    private RecommendReadView recommendReadView;
    @Bind(R.id.img_subject1_icon4)
    LottieAnimationView ivErrorFavQuestion;
    @Bind(R.id.icon_learn_exam)
    LottieAnimationView ivLearnExam;
    @Bind(R.id.special_practice_btn_icon)
    LottieAnimationView ivLocalPractice;
    @Bind(R.id.icon_order_practice)
    LottieAnimationView ivOrderPractice;
    @Bind(R.id.img_random_practice)
    LottieAnimationView ivRandomPractice;
    @Bind(R.id.img_special_practice)
    LottieAnimationView ivSpecialPractice;
    @Bind(R.id.img_test_score)
    LottieAnimationView ivTestScore;
    @Bind(R.id.iv_grid_06)
    LottieAnimationView iv_grid_06;
    @Bind(R.id.iv_studentpk)
    LottieAnimationView ivStudentPK;
    @Bind(R.id.iv_appointmenttest_icon)
    LottieAnimationView ivAppointmentTest;
    @Bind(R.id.subject14_answer_enter_view)
    CLAnswerActView answerActView;
    @Bind(R.id.myCoachView)
    MyCoachView myCoachView;
    @Bind(R.id.tv_wrong_question)
    TextView tvWrongQuestion;
    @Bind(R.id.tv_studentpk)
    TextView tvStudentPK;
    @Bind(R.id.tv_grid_06)
    TextView tv_grid_06;
    @Bind(R.id.click_statistic_layout)
    ClickStatisticLayout clickStatisticLayout;
    @Bind(R.id.tv_random_practice)
    TextView tvRandomPractice;
    @Bind(R.id.tv_special_practice)
    TextView tvSpecialPractice;
    @Bind(R.id.special_practice_btn)
    TextView tvLocalPractice;
    @Bind(R.id.tv_test_score)
    TextView tvTestScore;
    @Bind(R.id.tv_appointmenttest)
    TextView tvAppointmenttest;
    @Bind(R.id.subject_vip_item)
    SubjectVipItem subjectVipItem;
    @Bind(R.id.subject14_learn_self_exam_appointment)
    View subject14Appointment;
    @Bind(R.id.subject14_learn_ll)
    LinearLayout subject14Learn;
    @Bind(R.id.cl_order_exam_view)
    CLOrderExamView orderExamView;
    /**
     * Number of local questions for the current city, car type and subject. bindOrderData copies
     * it from the database result, and updateLocalPracticeVisibility reads it.
     */
    private int localQueCount;
    @Bind(R.id.drag_layout)
    DragTopLayout mDragTopLayout;
    @Bind(R.id.drag_top)
    QuestionUpdateView mQuestionUpdateView;
    @Bind(R.id.drag_content)
    CustomScrollView mDragContent;
    @Bind(R.id.downLoadQueView)
    DownloadQueView downLoadQueView;
    private DropSoapLayout dropSoapLayout;
    /**
     * Counts finished forward legs in animateTranslation. Because nothing resets it, the bounce
     * stops for good once it reaches 9, even if animateTranslation is called again.
     */
    private int animRepeatCount;
    /**
     * Set when the drag panel reaches EXPANDED, so showQuestionUpdate is posted once per
     * expansion. onSliding clears it when the panel is back at 0 and not refreshing.
     */
    private boolean panelExpanded;
    /**
     * Scroll offset from the previous onScroll call. The difference from the new offset moves the
     * floating video player together with the content.
     */
    private float lastScrollY;
    private XiaoerLiveView xiaoerLiveView;
    private ObjectAnimator forwardAnimator;
    private ObjectAnimator backwardAnimator;
    /**
     * True while dispatchDialogTask is posted and has not yet run. It keeps repeated visibility
     * changes from stacking several posts; the task itself and onDestroyView clear it.
     */
    private boolean refreshScheduled;
    /**
     * Ensures initAdBanner runs only the first time the fragment becomes visible. Later runs come
     * only from the practice-end broadcast after a car type change.
     */
    private boolean hasInitAdBanner;
    public ScrollListener scrollListener;
    /**
     * Request codes that onPositiveButtonClicked uses to tell the exam guide path apart from the
     * non-Wi-Fi download confirmation.
     */
    private final int examRequestCode = 100121;
    private final int downloadRequestCode = 100;
    private SubjectType subjectType = SubjectType.Subject_1;
    /**
     * Mirrors onVisibleToUserChanged. dispatchQuestionDialog shows nothing, and the
     * question-update broadcast skips PracticeManager.onQuestionUpdated, while this is false.
     */
    private boolean visibleToUser = false;
    /**
     * Set together with needLoadData when the car type or city changes. reloadData only clears it,
     * so it has no other effect there.
     */
    private boolean needRefreshConfig = true;
    /**
     * Set by the practice, exam upload, car type and city broadcasts. reloadData then runs
     * loadPracticeStats(false) once and clears it, so a reload event with no pending change skips
     * the database query.
     */
    private boolean needLoadData = true;
    /**
     * Last status from the ACTION_OFFLINE_STATUS broadcast, or 2 before any arrives.
     * checkDownloadNeeded treats 1 as a download in progress and shows the downloading toast.
     */
    private int downloadStatus = 2;
    /**
     * URL of the top activity picture, kept so loadTopImage can fetch and size it again after a
     * configuration change.
     */
    private String topImageUrl = "";
    /**
     * Screen height in pixels minus the main bottom tab height, computed once in onCreateView.
     */
    private int contentHeight;
    int[] viewLocation = new int[2];
    /**
     * Visibility chosen by the parent's top-activity callback. It is applied only after the
     * picture has loaded, so the view never appears empty.
     */
    private boolean topImageVisible;

    /**
     * Posted 900 ms after the fragment becomes visible. Clearing refreshScheduled after the dialog
     * check lets the next visibility change schedule again.
     */
    private final Runnable dispatchDialogTask = new Runnable() {
        @Override
        public void run() {
            dispatchQuestionDialog();
            refreshScheduled = false;
        }
    };

    /**
     * 更新错题和收藏数量的小红点
     */
    private void refreshRedDotCount() {
        // Runs on a BackgroundExecutor thread, started by updateWrongAndFav, because both counts
        // come from database queries. Only the view update is posted to mHandler for the main
        // thread.
        int wrongCount = (int) JKApplication.instance().getDbAccessor()
                .getWrongCount(subjectType.databaseValue());
        int favoriteCount = JKApplication.instance().getDbAccessor()
                .getFavoriteQuestionCount(subjectType.databaseValue());
        int total = wrongCount + favoriteCount;
        // The badge is capped at three digits. For example, 850 wrong plus 300 favorite gives
        // 1150, and the badge shows 999.
        final int finalTotal = total > 999 ? 999 : total;

        mHandler.post(() -> updateRedPoint(finalTotal));
    }

    /**
     * Queues the question bank update dialog only when the fragment is visible and PracticeManager
     * reports that an update dialog is pending.
     */
    private void dispatchQuestionDialog() {
        LogUtils2.debug("SqlLog", "dispatchQuestionDialog isVisibleTo  " + visibleToUser + " "
                + PracticeManager.getInstance().needShowUpdateDialog());
        if (visibleToUser && PracticeManager.getInstance().needShowUpdateDialog()) {
            // A dialog with the same tag is already in the fragment manager, so nothing is added.
            // This stops a second visibility pass from creating a duplicate.
            if (getActivity() != null
                    && getActivity().getSupportFragmentManager()
                    .findFragmentByTag(QuestionUpdateMainDialog.TAG) != null) {
                return;
            }
            LogUtils2.debug("SqlLog", "dispatchQuestionDialog  展示");
            questionDialog = QuestionUpdateMainDialog.newInstance();
            questionDialog.setCourse(subjectType.value());
            // Both choices clear the pending flag and move the dialog to step 1. Type 1 starts the
            // update through PracticeManager; any other type lets the dialog run its own
            // startUpdate.
            questionDialog.setOnUpdateClickListener(new QuestionUpdateMainDialog.OnUpdateClickListener() {
                @Override
                public void onUpdateClick(int type) {
                    LogUtils2.debug("SqlLog", "updateClick  type: " + type);
                    PracticeManager.getInstance().setNeedShowUpdateDialog(false);
                    if (type == 1) {
                        questionDialog.setStep(1);
                        PracticeManager.getInstance().startUpdate();
                    } else {
                        questionDialog.setStep(1);
                        questionDialog.startUpdate();
                    }
                }
            });
            // Raw lists of the host activity and of the fragment classes, this one included,
            // handed to JkDialogManager.addDialog with priority 1 and the dialog tag.
            ArrayList activities = new ArrayList<>();
            activities.add(SlidingMainActivity.class);
            ArrayList fragments = new ArrayList<>();
            fragments.add(CLApplyTestingFragment.class);
            fragments.add(Subject14FragmentLearn.class);
            fragments.add(Subject4FragmentLearn.class);
            fragments.add(Subject23FragmentLearn.class);
            fragments.add(Subject3FragmentLearn.class);
            JkDialogManager.addDialog(1, questionDialog, activities, fragments, true,
                    QuestionUpdateMainDialog.TAG, false);
            // Cleared right after queuing, so later visibility changes do not queue the dialog
            // again before the user reacts.
            PracticeManager.getInstance().setNeedShowUpdateDialog(false);
        }
    }

    /**
     * Reads order-practice results, the best exam score and the local question count on a
     * background thread. When fromOther is false it then calls loadDynamicConfig.
     * bindRandomPractice, which runs inside bindDynamicConfig, passes true, so the chain
     * loadDynamicConfig, bindDynamicConfig, bindRandomPractice, loadPracticeStats stops there
     * instead of fetching the config forever.
     */
    private void loadPracticeStats(final boolean fromOther) {
        // While the database is being updated no query runs. The config fetch still goes ahead,
        // unless fromOther is true, and a toast explains the wait.
        if (JKApplication.instance().mIsDatabaseUpdating) {
            if (!fromOther) {
                loadDynamicConfig();
            }
            ToastUtils2.show("正在更新...");
        } else {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, Integer> itemCount = JKApplication.instance().getDbAccessor().getPracticeResultCount(
                            subjectType.databaseValue(), PracticeMode.DTPracticeModeOrder);

                    int max = JKApplication.instance().getDbAccessor().getMaxExamScore(subjectType.databaseValue());
                    // The count map must hold the keys right, wrong and unanswered. A missing key
                    // yields null, which throws when unboxed to int.
                    int right = itemCount.get("right");
                    int wrong = itemCount.get("wrong");
                    int unanswered = itemCount.get("unanswered");
                    int localCount = JKApplication.instance().getDbAccessor().getLocalQuestionCount(
                            getCommonPref().getCityId(), getCommonPref().getCarType(), subjectType.databaseValue());

                    OrderDataModel orderDataModel = new OrderDataModel();
                    orderDataModel.max = max;
                    orderDataModel.right = right;
                    orderDataModel.wrong = wrong;
                    orderDataModel.unanswered = unanswered;
                    orderDataModel.localQueCount = localCount;

                    // The config request is only enqueued here, so it runs in parallel with the
                    // stats message being handled.
                    if (!fromOther) {
                        // 开始下一次加载
                        loadDynamicConfig();
                    }
                    // what 1 is the only code handleMessage turns into bindOrderData. The mHandler
                    // null check covers a handler that is gone by the time the background work
                    // ends.
                    Message message = Message.obtain();
                    message.obj = orderDataModel;
                    message.what = 1;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }
                }
            });
        }
    }


    /**
     * 绑定顶部的活动入口
     *
     * @param activity 活动数据bean
     */
    private void showTopActivity(final TopActivityBean activity, final boolean isVisable) {
        // A click listener is set only when jump_url is non-empty. With an empty URL, any listener
        // set earlier stays in place.
        if (topActivityImage != null) {
            if (!TextUtils.isEmpty(activity.jump_url)) {
                topActivityImage.setOnClickListener(v -> openTopActivity(activity, v));
            }
            // The URL and visibility are stored before loading, so onConfigurationChanged can
            // rerun loadTopImage with the same values.
            topImageUrl = activity.pic_url;
            topImageVisible = isVisable;
            loadTopImage();
        }
    }

    /**
     * Switches between VISIBLE and GONE, so a hidden top picture takes no layout space.
     */
    private void setTopActivityVisible(boolean isVisable){
        if (topActivityImage != null){
            if(isVisable){
                topActivityImage.setVisibility(View.VISIBLE);
            }else {
                topActivityImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the subject index goes into the arguments, and onCreate turns it into subjectType. The
     * scroll listener is set straight on the instance.
     */
    public static Subject14FragmentLearn newInstance(int subjectIndex, ScrollListener listener) {
        Subject14FragmentLearn fragment = new Subject14FragmentLearn();
        Bundle arguments = new Bundle();
        arguments.putInt(SUBJECT_KEY, subjectIndex);
        fragment.setArguments(arguments);
        fragment.setScrollListener(listener);
        return fragment;
    }

    /**
     * Task icons that take turns playing, one at a time. bindDynamicConfig clears the set before
     * each rebind. updateTaskIcons, bindAppointmentTest, bindSpecialPractice and bindStudentPk add
     * to it only when a subject-one chip task with a Lottie icon is pending.
     */
    private ArraySet<LottieAnimationView> animViews = new ArraySet<>();
    private LottieAnimationView currentAnim = null;

    /**
     * Stops and rewinds the view that was playing, then starts a randomly chosen one. Its end
     * listener calls this method again, so the icons keep playing forever, one after another. With
     * three views, each end draws one of the three again, which may be the same one.
     */
    private void playNextAnimation() {
        if (animViews.size() > 0) {
            int i = new Random().nextInt(animViews.size());
            if (currentAnim != null) {
                // Removing the old view's listeners before cancelling keeps the cancel from
                // calling back into this chain a second time.
                currentAnim.removeAllAnimatorListeners();
                currentAnim.cancelAnimation();
                currentAnim.setProgress(0f);
            }
            currentAnim = animViews.valueAt(i);
            if (currentAnim != null) {
                currentAnim.playAnimation();
                // Listeners are cleared before a new one is added, so a view picked again does not
                // end up with two end callbacks and two parallel chains.
                currentAnim.removeAllAnimatorListeners();
                currentAnim.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        currentAnim.setProgress(0f);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator, boolean isReverse) {
                        playNextAnimation();
                    }
                });
            }
        }
    }

    /**
     * Applies a fetched config to every entry. Callers are the loadDynamicConfig response and the
     * chip task callback, which passes the stored config and is ignored while that is still null.
     * The order matters: task info is refreshed first so the bind methods see current tasks,
     * animViews is emptied before they add to it, and playNextAnimation starts only after
     * updateTaskIcons has added the last candidates.
     */
    private void bindDynamicConfig(DynamicConfigModel response) {
        if (response != null) {
            this.dynamicConfig = response;

            if (subjectType.value() == SUBJECT_ONE) {
                // Reread from ChipCardHelper on every bind, so it replaces any value the task
                // callback stored just before.
                this.chipTaskInfo = ChipCardHelper.INSTANCE.getTaskInfo();
            }
            animViews.clear();
            bindScoreRank(response.getScoreRankList());
            bindAppointmentTest(response.getTrafficMark());

            // Text and icon keep their previous values when the config field is empty, but the
            // click URL is always overwritten, even with an empty one.
            if (response.getAppointmentTest() != null) {
                if (!TextUtils.isEmpty(response.getAppointmentTest().getText())) {
                    appointmentText = response.getAppointmentTest().getText();
                }
                if (!TextUtils.isEmpty(response.getAppointmentTest().getIcon())) {
                    appointmentIcon = response.getAppointmentTest().getIcon();
                }
                appointmentClickUrl = response.getAppointmentTest().getClickUrl();
            }

            // 地方题库配置
            if (response.getLocalQuestion() != null) {
                if (!TextUtils.isEmpty(response.getLocalQuestion().getText())) {
                    localPracticeText = response.getLocalQuestion().getText();
                }
                if (!TextUtils.isEmpty(response.getLocalQuestion().getIcon())) {
                    localPracticeIcon = response.getLocalQuestion().getIcon();
                }
                if (!TextUtils.isEmpty(response.getLocalQuestion().getClickUrl())) {
                    localPracticeUrl = response.getLocalQuestion().getClickUrl();
                }
                localQuestionType = response.getLocalQuestion().getType();
            } else {
                localQuestionType = -1;
            }

            if (response.getSmartAnswer() != null) {
                if (!TextUtils.isEmpty(response.getSmartAnswer().getText())) {
                    smartAnswerText = response.getSmartAnswer().getText();
                }
                if (!TextUtils.isEmpty(response.getSmartAnswer().getIcon())) {
                    smartAnswerIcon = response.getSmartAnswer().getIcon();
                }
                if (!TextUtils.isEmpty(response.getSmartAnswer().getClickUrl())) {
                    smartAnswerUrl = response.getSmartAnswer().getClickUrl();
                }
            } else if (response.getOrderPractice() != null && response.getOrderPractice().getType() == 1) {
                AppPrefs.common().getCarType();
            }


            // Empty fields keep earlier values. bindRandomPractice then applies the stored values,
            // with changedPosition false.
            if (response.getRandomPractice() != null) {
                if (!TextUtils.isEmpty(response.getRandomPractice().getText())) {
                    randomPracticeText = response.getRandomPractice().getText();
                }
                if (!TextUtils.isEmpty(response.getRandomPractice().getIcon())) {
                    randomPracticeIcon = response.getRandomPractice().getIcon();
                }
                if (!TextUtils.isEmpty(response.getRandomPractice().getClickUrl())) {
                    randomPracticeClickUrl = response.getRandomPractice().getClickUrl();
                }
            }

            bindRandomPractice(false);

            bindStudentPk(response.getJiakaoPK());
            bindExamScoreRecord(response.getExamScoreRecord());
            bindErrorFavQuestion(response.getErrorFavQuestion());
            bindSpecialPractice(response.getSubjectsPractice());

            // Runs after all entries are bound, so the bars take colors from the config stored at
            // the top of this method.
            applyProgressColors();
            updateLocalPracticeVisibility();

            if (subjectType.value() == SUBJECT_ONE) {
                updateTaskIcons(this.chipTaskInfo);
                playNextAnimation();
            }


        }


    }

    @Override
    public void onRefresh() {

    }

    /**
     * Runs on every ReloadDataEvent. The coach view, the config fetch and the wrong and favorite
     * badge always refresh, while the database stats reload only when a broadcast has set
     * needLoadData.
     */
    private void reloadData() {

        applyProgressColors();

        if (myCoachView != null) {
            // Falls back to subject index 1 when the fragment has no arguments.
            int subjectIndex = 1;
            if (getArguments() != null) {
                subjectIndex = getArguments().getInt(SUBJECT_KEY, 1);
            }
            myCoachView.loadData(subjectIndex);
        }

        if (needRefreshConfig) {
            needRefreshConfig = false;
        }

        if (needLoadData) {
            loadPracticeStats(false);
            needLoadData = false;
        }

        loadDynamicConfig();
        updateWrongAndFav(null);

        updateLocalPracticeVisibility();
    }

    /**
     * Clears the restart flag of the current subject only. Subjects other than one and four leave
     * both flags as they are.
     */
    private void resetRestartFlag() {
        if (subjectType == SubjectType.Subject_4) {
            JKApplication.instance().isRestartSubject4 = false;
        } else if (subjectType == SubjectType.Subject_1) {
            JKApplication.instance().isRestartSubject1 = false;
        }
    }

    /**
     * Restores the default random-practice icon and label. It does nothing before the view exists,
     * because carChanged can arrive while rootView is still null.
     */
    private void resetRandomPractice() {
        if (rootView == null) {
            return;
        }
        ivRandomPractice.setImageResource(R.drawable.subject1_icon1);
        tvRandomPractice.setText("随机练习");
    }

    private boolean positionChanged;
    /**
     * With false the left entry is random practice, driven by config, and the right entry is order
     * practice. With true the two are swapped: the left view opens order practice, the right view
     * opens random practice, and the right bar shows the forecast count. The stored flag lets
     * refrehForcastScore decide whether to refresh that forecast.
     */
    private void bindRandomPractice(Boolean changedPosition) {
        this.positionChanged = changedPosition;
        if (getView() == null) {
            return;
        }
        if (tvRandomPractice == null) {
            return;
        }
        if (ivRandomPractice == null) {
            return;
        }
        View practiceView = getView().findViewById(R.id.subject14_learn_practice);
        //服务端控制开关，包括网址跳转配置
        if (!changedPosition) {
            tvRandomPractice.setText(TextUtils.isEmpty(randomPracticeText) ? "随机练习" : randomPracticeText);
            String iconUrl = randomPracticeIcon;
            // Copied into the field, because the click listener reads randomPracticeUrl when
            // tapped rather than when bound.
            randomPracticeUrl = randomPracticeClickUrl;

            // 动态配置图标
            if (!TextUtils.isEmpty(iconUrl)) {
                // A URL ending in .json is loaded as a looping Lottie animation; any other URL is
                // loaded as an image with Glide.
                if (iconUrl.endsWith(".json")) {
                    ivRandomPractice.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivRandomPractice);
                    ivRandomPractice.playAnimation();
                    ivRandomPractice.loop(true);
                } else {
                    GlideImageLoader.getInstance().loadImage(getActivity(), iconUrl, ivRandomPractice);
                }
            } else {
                ivRandomPractice.setImageResource(R.drawable.subject1_icon1);
            }

            // 没有配置跳转网址时使用普通的随机练习和顺序练习
            if (TextUtils.isEmpty(randomPracticeUrl)) {
                practiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        practice();
                    }
                });
                // 刷新做题统计
                loadPracticeStats(true);
                // 顺序练习入口
                getView().findViewById(R.id.subject14_order_practice)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                order();
                            }
                        });
            } else {
                // 绑定网页跳转
                practiceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportChipClick(5);
                        if (tvRandomPractice != null) {
                            if (!TextUtils.isEmpty(tvRandomPractice.getText().toString())) {
                                trackEvent(tvRandomPractice.getText().toString());
                            }
                        }
                        WebActivity.enter(v.getContext(), randomPracticeUrl);
                    }
                });
            }

        } else {
            ivRandomPractice.setImageResource(R.drawable.subject14_order_practice_726);
            tvRandomPractice.setText("顺序练习");
            practiceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    order();
                }
            });
            // 进度条更改
            subject14LearnOrderPracticeBar.setTextTile("智能答题");
            // The forecast count is both progress and max, and -1 is passed as current. For
            // example, a count of 80 sets progress 80 and max 80.
            int courseCount = QuestionProgressUtil.helper.getForecastCount(this.subjectType.databaseValue());
            if (subject14LearnOrderPracticeBar != null && subject14LearnOrderPracticeBar.getMrg() != null) {
                subject14LearnOrderPracticeBar.getMrg()
                        .setProgress(courseCount)
                        .setCurrent(-1)
                        .setMax(courseCount)
                        .apply();
            }
            getView().findViewById(R.id.subject14_order_practice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    practice();
                }
            });
        }
    }

    /**
     * Chip clicks are reported for subject one only. Indexes used by callers are 0 order, 1 exam,
     * 2 icon shorthand, 3 question skill, 4 special practice and 5 random practice.
     */
    private void reportChipClick(int btnIndex) {
        if (subjectType.value() == SUBJECT_ONE) {
            ChipCardHelper.INSTANCE.getReporter().reportClick(btnIndex, getActivity());
        }
    }

    /**
     * A one-shot prompt: the preference flag marks it pending and is cleared before the dialog is
     * posted, so later visibility changes do not show it again.
     */
    private void showBuyVipTips() {
        // 如果frist为true，则只弹出
        boolean frist = AppPrefs.common().getBoolean("buy_vip_tips_show", false);
        if (!frist) {
            return;
        }
        if (getActivity() == null) {
            return;
        }

        AppPrefs.common().putBoolean("buy_vip_tips_show", false);

        mHandler.post(this::showVipTipsDialog);
    }

    /**
     * Needs at least three tasks; item 0 drives the order-practice icon and item 1 the exam icon.
     * A pending task with an active task card shows its icon. A Lottie icon joins the animViews
     * rotation instead of looping on its own. Otherwise the icon is hidden.
     */
    private void updateTaskIcons(ChipTaskInfo chipTaskInfo) {
        if (chipTaskInfo == null) {
            return;
        }
        if (ivOrderPractice == null) {
            return;
        }
        if (ivLearnExam == null) {
            return;
        }
        ArrayList<PracticeTaskItem> taskList = chipTaskInfo.getTask_list();
        if (taskList == null || taskList.size() <= 2) {
            return;
        }

        PracticeTaskItem orderItem = taskList.get(0);
        if (orderItem.getStatus() == 0 && ChipCardHelper.INSTANCE.isTaskActive()) {
            String iconUrl = orderItem.getIcon();
            // An empty icon URL on a pending task leaves the view's visibility unchanged.
            if (!TextUtils.isEmpty(iconUrl)) {
                ivOrderPractice.setVisibility(View.VISIBLE);
                if (iconUrl.endsWith(".json")) {
                    ivOrderPractice.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivOrderPractice);
                    animViews.add(ivOrderPractice);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivOrderPractice);
                }
            }
        } else {
            ivOrderPractice.setVisibility(View.GONE);
        }

        PracticeTaskItem examItem = taskList.get(1);
        if (examItem.getStatus() == 0 && ChipCardHelper.INSTANCE.isTaskActive()) {
            String iconUrl = examItem.getIcon();
            if (!TextUtils.isEmpty(iconUrl)) {
                ivLearnExam.setVisibility(View.VISIBLE);
                if (iconUrl.endsWith(".json")) {
                    ivLearnExam.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivLearnExam);
                    animViews.add(ivLearnExam);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivLearnExam);
                }
            }
        } else {
            ivLearnExam.setVisibility(View.GONE);
        }
    }

    private DynamicConfigModel dynamicConfig = null;

    /**
     * The banner content width is the screen width minus 20 dp, converted back to dp. For example,
     * a 1080 px screen at density 3 loses 60 px, and 1020 px becomes 340 dp. The listener hides
     * the banner on an empty load and shows it once an ad is shown.
     */
    private void initAdBanner() {
        if (adBanner != null) {
            int screenWidth = DensityUtils.getScreenWidth(getActivity());
            int pad = DensityUtils.dip2px(getActivity(), 20.0);
            adBanner.setAdapter(new MixedAdBannerAdapter(adBanner,
                    DensityUtils.px2dip(getActivity(), screenWidth - pad)));
            adBanner.setStateListener(new AdStateListener2() {
                @Override
                public void onAdClicked(@org.jetbrains.annotations.NotNull AdData2 adData) {
                    LogUtils2.debug("onAdClicked");
                }

                @Override
                public void onFinished() {
                    LogUtils2.debug("onFinished");
                }

                @Override
                public void onLoadEmpty() {
                    adBanner.setVisibility(View.GONE);
                    LogUtils2.debug("onLoadEmpty");
                }

                @Override
                public void onLoadFailed() {
                    LogUtils2.debug("onLoadFailed");
                }

                @Override
                public void onLoadStart() {
                    LogUtils2.debug("onLoadStart");
                }

                @Override
                public void onLoadSuccessful() {
                    LogUtils2.debug("onLoadSuccessful");
                }

                @Override
                public void onShown(@org.jetbrains.annotations.NotNull AdData2 adData) {
                    if (adData != null) {
                        adBanner.setVisibility(View.VISIBLE);
                    }
                    LogUtils2.debug("onShown");
                }
            });

            // Ad slot ids are set only for subjects one and four; other subjects attach the banner
            // with no ids set here.
            if (subjectType == SubjectType.Subject_1) {
                adBanner.setIds("302".split(","));
            } else if (subjectType == SubjectType.Subject_4) {
                adBanner.setIds("305".split(","));
            }

            adBanner.attachTo(this);
        }
    }

    /**
     * Binds the wrong-and-favorite entry. The config URL is kept for viewWrong, and an empty text
     * or icon falls back to the built-in label and drawable.
     */
    private void bindErrorFavQuestion(DynamicConfigItemSubject subjectsPractice) {
        if (tvWrongQuestion != null
                && ivErrorFavQuestion != null) {
            String iconUrl = "";
            String text = "";

            if (subjectsPractice == null) {
                errorFavUrl = "";
            } else {
                iconUrl = subjectsPractice.getIcon();
                errorFavUrl = subjectsPractice.getClickUrl();
                text = subjectsPractice.getText();
            }
            tvWrongQuestion.setText(TextUtils.isEmpty(text) ? "错题·收藏" : text);

            // 动态图标
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    ivErrorFavQuestion.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivErrorFavQuestion);
                    ivErrorFavQuestion.playAnimation();
                    ivErrorFavQuestion.loop(true);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivErrorFavQuestion);
                }
            } else {
                ivErrorFavQuestion.setImageResource(R.drawable.subject1_icon4);
            }
        }
    }

    private String errorFavUrl = "";

    /**
     * 加载科目一科目四精编内容
     *
     * @param subject 获取对应的科目内容或者工程中作为默认为科目一
     */
    private void loadBiGuoMenu(int subject, String city_id) {
        HashMap<String, Object> params = new HashMap<>();
        PracticeParams practiceParams = AppPrefs.common().getPracticeParams(1);
        PracticeParams practiceParams4 = AppPrefs.common().getPracticeParams(3);
        PracticeStatistic practiceStatistic = AppPrefs.common().getPracticeStatistic(1);
        PracticeStatistic practiceStatistic4 = AppPrefs.common().getPracticeStatistic(3);

        if (practiceParams != null) {
            String practiceText = practiceParams.buildParmsTogether();
            if (!TextUtils.isEmpty(practiceText)) {
                params.put("practice_statistic_1", practiceText);
            }
        }

        if (practiceParams4 != null) {
            String practiceText4 = practiceParams4.buildParmsTogether();
            if (!TextUtils.isEmpty(practiceText4)) {
                params.put("practice_statistic_4", practiceText4);
            }
        }

        if (practiceStatistic != null) {
            String examText = practiceStatistic.buildParmsTogether();
            if (!TextUtils.isEmpty(examText)) {
                params.put("exam_statistic_1", examText);
            }
        }

        if (practiceStatistic4 != null) {
            String examText4 = practiceStatistic4.buildParmsTogether();
            if (!TextUtils.isEmpty(examText4)) {
                params.put("exam_statistic_4", examText4);
            }
        }

        params.put("last_practice_time", AppPrefs.common().getLastPracticeTime());
        params.put("last_exam_time", AppPrefs.common().getLastExamTime());
        params.put("cert_type", AppPrefs.common().getCarType());

        if (!TextUtils.isEmpty(city_id)) {
            params.put("city_id", city_id);
        }
        params.put("course", subject);

        // Only a non-empty list reaches bindBiGuoMenu, so an empty or failed response keeps the
        // menu that is already shown.
        ApiClient.getApi().getBiGuoMenu(params).enqueue(new Callback<ListResponse<BiGuoMenuItem>>() {

            @Override
            public void onResponse(retrofit2.Call<ListResponse<BiGuoMenuItem>> call, Response<ListResponse<BiGuoMenuItem>> response) {
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    bindBiGuoMenu(response.body().getData());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ListResponse<BiGuoMenuItem>> call, Throwable t) {

            }
        });
    }

    private String examScoreUrl = "";

    /**
     * 更新我的考试成绩图标和文字标注
     *
     * @param subjectsPractice
     */
    private void bindExamScoreRecord(DynamicConfigItemSubject subjectsPractice) {
        if (ivTestScore != null) {
            if (tvTestScore == null) {
                return;
            }

            // 动态化配置
            String iconUrl = "";
            String text = "";

            if (subjectsPractice == null) {
                examScoreUrl = "";
            } else {
                iconUrl = subjectsPractice.getIcon();
                examScoreUrl = subjectsPractice.getClickUrl();
                text = subjectsPractice.getText();
            }

            // 展示文字
            tvTestScore.setText(TextUtils.isEmpty(text) ? "考试成绩" : text);

            // 动态图标
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    ivTestScore.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivTestScore);
                    ivTestScore.playAnimation();
                    ivTestScore.loop(true);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivTestScore);
                }
            } else {
                ivTestScore.setImageResource(R.drawable.subject1_icon_kscj);
            }

        }
    }

    /**
     * Tapping a thumbnail plays it inline when the tap came with a view, or when the player
     * already holds the same video; otherwise it opens the detail screen. The thumbnail's screen
     * position is converted to coordinates inside the player frame. For example, a thumbnail at y
     * 900 in a frame starting at y 300 gives 600.
     */
    private void bindVideoClick() {
        if (recommendReadView != null) {
            recommendReadView.setOnVideoClickListener(
                    new RecommendReadView.VideoClickListener() {
                        @Override
                        public void onVideoClick(View clickView,
                                                 ImageView view,
                                                 String thumb,
                                                 String title,
                                                 int pos,
                                                 Information information) {
                            if (clickView != null
                                    || TextUtils.equals(videoPlayerView.getUrl(), information.getVideo().get(0))) {
                                int[] location = new int[2];
                                view.getLocationOnScreen(location);

                                // 视频容器在屏幕中的位置
                                int[] rootLocation = new int[2];
                                rootView.findViewById(R.id.main_video_player_frame).getLocationOnScreen(rootLocation);

                                // 绘制与父布局的差距
                                location[1] = location[1] - rootLocation[1];
                                // The title is preferred, then the topic title, then the topic
                                // content, each used only if the previous one is empty.
                                String topicInf = title;
                                if (information.getTopic() != null) {
                                    if (TextUtils.isEmpty(topicInf)) {
                                        topicInf = information.getTopic().getTitle();
                                    }
                                    if (TextUtils.isEmpty(topicInf)) {
                                        topicInf = information.getTopic().getContent();
                                    }
                                }

                                if (information.getImgs() != null && !information.getImgs()
                                        .isEmpty()) {
                                    videoPlayerView.play(view,
                                            location,
                                            information.getVideo().get(0),
                                            information.getImgs().get(0),
                                            topicInf,
                                            pos,
                                            true);
                                } else {
                                    videoPlayerView.play(view,
                                            location,
                                            information.getVideo().get(0),
                                            "",
                                            topicInf,
                                            pos,
                                            true);
                                }
                            } else {
                                //跳转进入详情的情况
                                InformationDetailActivity.enterActivity(view.getContext(),
                                        information.getInfo_tid(),
                                        information.tid,
                                        true);
                            }
                        }

                        // When the tapped item is the one now playing, the current playback
                        // position is passed, so the detail screen can continue from there.
                        @Override
                        public void onItemClick(View v, int pos, Information info) {
                            if (videoPlayerView != null) {
                                if (videoPlayerView.getPos() == pos) {
                                    //详情进入，需要传递进度
                                    int currentPosition = videoPlayerView.getCurrentPosition();
                                    InformationDetailActivity.enterActivity(v.getContext(),
                                            info.getInfo_tid(),
                                            info.tid,
                                            currentPosition,
                                            true);
                                } else {
                                    InformationDetailActivity.enterActivity(v.getContext(),
                                            info.getInfo_tid(),
                                            info.tid,
                                            true);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Styles both progress bars from the stored config. Each area resets to its default style on
     * its own when its color block is missing, and both reset when there is no config yet.
     */
    private void applyProgressColors() {
        if (subject14LearnOrderPracticeBar != null && subject14LearnExamBar != null) {
            if (dynamicConfig != null) {
                if (dynamicConfig.orderPracticeAreaColor != null) {
                    subject14LearnOrderPracticeBar.setBackgroundImageUrl(dynamicConfig.orderPracticeAreaColor.getBg_image());
                    subject14LearnOrderPracticeBar.setProgressThumbUrl(dynamicConfig.orderPracticeAreaColor.getDot_image());
                    subject14LearnOrderPracticeBar.setProgressColor(dynamicConfig.orderPracticeAreaColor.getProgress_color());
                    subject14LearnOrderPracticeBar.setTextTitleColor(dynamicConfig.orderPracticeAreaColor.getText_color());
                    subject14LearnOrderPracticeBar.setTextColor(dynamicConfig.orderPracticeAreaColor.getText_color());
                } else {
                    subject14LearnOrderPracticeBar.resetStyle();
                }
                if (dynamicConfig.moniExamAreaColor != null) {
                    subject14LearnExamBar.setBackgroundImageUrl(dynamicConfig.moniExamAreaColor.getBg_image());
                    subject14LearnExamBar.setProgressThumbUrl(dynamicConfig.moniExamAreaColor.getDot_image());
                    subject14LearnExamBar.setProgressColor(dynamicConfig.moniExamAreaColor.getProgress_color());
                    subject14LearnExamBar.setTextTitleColor(dynamicConfig.moniExamAreaColor.getText_color());
                    subject14LearnExamBar.setTextColor(dynamicConfig.moniExamAreaColor.getText_color());
                } else {
                    subject14LearnExamBar.resetStyle();
                }
            } else {
                subject14LearnOrderPracticeBar.resetStyle();
                subject14LearnExamBar.resetStyle();
            }
        }
    }

    /**
     * 地方题库配置
     */
    private String localPracticeText = "";
    private String localPracticeIcon = "";
    private String localPracticeUrl = "";
    private int localQuestionType = -1;

    /**
     * Applies the stored icon and label. An empty label uses the string resource, and an empty
     * icon uses the built-in drawable.
     */
    private void bindLocalPractice() {
        if (ivLocalPractice != null) {

            if (StringUtils.isNotEmpty(localPracticeIcon)) {
                if (localPracticeIcon.endsWith(".json")) {
                    ivLocalPractice.setAnimationFromUrl(localPracticeIcon);
                    LottieHelper.configure(ivLocalPractice);
                    ivLocalPractice.playAnimation();
                    ivLocalPractice.loop(true);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), localPracticeIcon, ivLocalPractice);
                }
            } else {
                ivLocalPractice.setImageResource(R.drawable.subject1_icon2);
            }
        }

        if (tvLocalPractice != null) {
            tvLocalPractice.setText(TextUtils.isEmpty(localPracticeText)
                    ? getString(R.string.location_topic_text) : localPracticeText);
        }
    }

    /**
     * 图标速记和预约考试配置
     */
    private String appointmentUrl = "";
    private String appointmentText = "";
    private String appointmentIcon = "";
    private String appointmentClickUrl = "";

    // appointmentTest 预约考试 ，使用的是traffic_mark字段
    private void bindAppointmentTest(DynamicConfigItemSubject trafficMark) {
        if (ivAppointmentTest != null && tvAppointmenttest != null) {
            // 动态控制图标和文字描述
            String iconUrl = "";
            String text = "";
            if (trafficMark != null) {
                appointmentUrl = trafficMark.getClickUrl();
                iconUrl = trafficMark.getIcon();
                text = trafficMark.getText();
            } else {
                appointmentUrl = "";
            }

            boolean hasTask = false;
            if (subjectType.value() == SUBJECT_ONE && chipTaskInfo != null && chipTaskInfo.getTask_list() != null) {
                ArrayList<PracticeTaskItem> taskList = chipTaskInfo.getTask_list();
                PracticeTaskItem task = taskList.get(2);
                if (task.getStatus() == 0 && ChipCardHelper.INSTANCE.isTaskActive()) {
                    iconUrl = task.getIcon();
                    hasTask = true;
                }
            }

            // 动态图标
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    ivAppointmentTest.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivAppointmentTest);
                    if (hasTask) {
                        animViews.add(ivAppointmentTest);
                    } else {
                        ivAppointmentTest.playAnimation();
                        ivAppointmentTest.loop(true);
                    }
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivAppointmentTest);
                }
            } else {
                ivAppointmentTest.setImageResource(R.drawable.subject1_icon7);
            }

            // 展示文字
            tvAppointmenttest.setText(TextUtils.isEmpty(text) ? "图标速记" : text);

        }
    }

    /**
     * 智能答题配置
     */
    private String smartAnswerText = "";
    private String smartAnswerIcon = "";
    private String smartAnswerUrl = "";

    /**
     * Click target for the ranking entry. An empty value makes viewVip open the native ranking
     * screen.
     */
    private String rankClickUrl = "";

    /**
     * 更新排行榜图标和文字
     *
     * @param scoreRankList
     */
    private void bindScoreRank(DynamicConfigItemSubject scoreRankList) {
        if (tv_grid_06 != null
                && iv_grid_06 != null) {
            String txt = "";
            String iconUrl = "";
            if (scoreRankList != null) {
                txt = scoreRankList.getText();
                iconUrl = scoreRankList.getIcon();
                rankClickUrl = scoreRankList.getClickUrl();
            } else {
                rankClickUrl = "";
            }
            // 动态图标
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    iv_grid_06.setAnimationFromUrl(scoreRankList.getIcon());
                    LottieHelper.configure(iv_grid_06);
                    iv_grid_06.playAnimation();
                    iv_grid_06.loop(true);
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, iv_grid_06);
                }
            } else {
                iv_grid_06.setImageResource(R.drawable.subject1_icon_phb);
            }
            tv_grid_06.setText(TextUtils.isEmpty(txt) ? "排行榜" : txt);
        }
    }


    /**
     * Reports chip button 2. With a configured URL it opens the web page and logs the current
     * label; otherwise it logs fixed events and opens PicMarkAct with the subject value.
     */
    @OnClick(2131302397)
    public void IconShorthand() {
        reportChipClick(2);
        if (!TextUtils.isEmpty(appointmentUrl)) {
            WebActivity.enter(getContext(), appointmentUrl);
            trackEvent(tvAppointmenttest.getText().toString());
        } else {
            trackEvent("图标速记");
            EventTracker.onEvent(JKApplication.instance(), "510_kjz_rules",
                    subjectType == SubjectType.Subject_1 ? "科一图标速记" : "科四图标速记");
            Intent intent = new Intent(getContext(), PicMarkAct.class);
            intent.putExtra("subject", subjectType.value());
            getContext().startActivity(intent);
        }
    }

    /**
     * Logs eventName under a subject-one or a subject-four event id, chosen by the current
     * subject.
     */
    void trackEvent(String eventName) {
        EventTracker.onEventWithFlag(JKApplication.instance(),
                (subjectType == SubjectType.Subject_1) ? "660_course1_theory" : "660_course4_theory", eventName, true);
    }

    /**
     * Click target for the special-practice entry, used by failPractice when non-empty.
     */
    private String specialPracticeUrl = "";

    /**
     * 兼容动态配置的按钮文字展示
     *
     * @param subjectsPractice
     */
    private void bindSpecialPractice(DynamicConfigItemSubject subjectsPractice) {
        if (tvSpecialPractice != null && ivSpecialPractice != null) {
            // 用于后续切换的图标图案 hasTask: 是否有新任务
            String iconUrl = "";
            boolean hasTask = false;
            // 文字区域
            String text = "";

            if (subjectsPractice == null) {
                specialPracticeUrl = "";
            } else {
                iconUrl = subjectsPractice.getIcon();
                specialPracticeUrl = subjectsPractice.getClickUrl();
                text = subjectsPractice.getText();
            }

            if (subjectType.value() == SUBJECT_ONE
                    && chipTaskInfo != null
                    && chipTaskInfo.getTask_list() != null) {
                ArrayList<PracticeTaskItem> taskList = chipTaskInfo.getTask_list();
                PracticeTaskItem task = taskList.get(4);
                if (task.getStatus() == 0 && ChipCardHelper.INSTANCE.isTaskActive()) {
                    iconUrl = task.getIcon();
                    hasTask = true;
                }
            }

            // 展示文字
            tvSpecialPractice.setText(TextUtils.isEmpty(text) ? "专项练习" : text);

            // 动态图标
            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    ivSpecialPractice.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivSpecialPractice);
                    if (hasTask) {
                        animViews.add(ivSpecialPractice);
                    } else {
                        ivSpecialPractice.playAnimation();
                        ivSpecialPractice.loop(true);
                    }
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivSpecialPractice);
                }
            } else {
                ivSpecialPractice.setImageResource(R.drawable.subject1_icon3);
            }
        }
    }

    /**
     * 随机练习配置
     */

    private String randomPracticeText = "";
    private String randomPracticeIcon = "";
    private String randomPracticeClickUrl = "";


    /**
     * Click target from the jiakaoPK config, used by questionSkill. An empty value sends that
     * click to the native skill screen.
     */
    private String questionSkillUrl = "";

    /**
     * 绑定学员pk赛
     */
    private void bindStudentPk(DynamicConfigItemSubject jiakaoPK) {
        if (ivStudentPK != null && tvStudentPK != null) {
            String iconUrl = "";
            boolean hasTask = false;
            String text = "";
            if (jiakaoPK != null) {
                iconUrl = jiakaoPK.getIcon();
                questionSkillUrl = jiakaoPK.getClickUrl();
                text = jiakaoPK.getText();
            } else {
                questionSkillUrl = "";
            }

            if (subjectType.value() == SUBJECT_ONE
                    && chipTaskInfo != null
                    && chipTaskInfo.getTask_list() != null) {
                ArrayList<PracticeTaskItem> taskList = chipTaskInfo.getTask_list();
                PracticeTaskItem task = taskList.get(3);
                if (task.getStatus() == 0 && ChipCardHelper.INSTANCE.isTaskActive()) {
                    iconUrl = task.getIcon();
                    hasTask = true;
                }
            }

            if (!TextUtils.isEmpty(iconUrl)) {
                if (iconUrl.endsWith(".json")) {
                    ivStudentPK.setAnimationFromUrl(iconUrl);
                    LottieHelper.configure(ivStudentPK);
                    if (hasTask) {
                        animViews.add(ivStudentPK);
                    } else {
                        ivStudentPK.playAnimation();
                        ivStudentPK.loop(true);
                    }
                } else {
                    GlideImageLoader.getInstance().loadImage(getContext(), iconUrl, ivStudentPK);
                }
            } else {
                ivStudentPK.setImageResource(R.drawable.subject1_icon8);
            }

            // 展示文字
            tvStudentPK.setText(TextUtils.isEmpty(text) ? "答题技巧" : text);
        }
    }

    /**
     * 加载大图资源
     */
    private void loadTopImage() {
        if (StringUtils.isNotEmpty(topImageUrl)) {
            Glide.with(getActivity()).load(topImageUrl).asBitmap()
                    .skipMemoryCache(true)
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource == null) {
                                return;
                            }
                            int height = resource.getHeight();
                            int width = resource.getWidth();

                            int pxW = DensityUtils.getScreenWidth(getActivity());
                            // Integer math: the multiplication comes before the division, so the
                            // height keeps its precision until the final step.
                            int pxH = height * pxW / width;

                            if (topActivityImage != null) {
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxW, pxH);
                                topActivityImage.setLayoutParams(params);
                                BitmapDrawable drawable = new BitmapDrawable(JKApplication.instance().getResources(), resource);
                                topActivityImage.setImageDrawable(drawable);

                                setTopActivityVisible(topImageVisible);
                            }

                        }
                    });
        }
    }

    /**
     * 根据地方题库的配置类型和本地题目数量决定是否绑定地方题库入口
     */
    private void updateLocalPracticeVisibility() {

        if (localQuestionType == 0) {
            bindLocalPractice();
        } else if (localQuestionType == 1) {
            if (localQueCount <= 0) {
                bindLocalPractice();
            }
        } else if (localQuestionType == 2) {
            if (localQueCount > 0) {
                bindLocalPractice();
            }
        }

    }

    /**
     * Opens jump_url in WebActivity as the url extra; the clicked view is not used.
     */
    private void openTopActivity(TopActivityBean activity, View view) {
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("url", activity.jump_url);
        startActivity(intent);
    }

    /**
     * Sizes the target view at half the bitmap's pixel size, read as dp. For example, a 300 by 200
     * bitmap gives 150 by 100 dp. A .gif or .GIF URL is then loaded again as an animated drawable
     * that plays three times; any other image is set as the bitmap. Exceptions thrown while the
     * request is started are printed.
     */
    private void loadImage(final String pic_url, final ImageView imageView) {
        try {
            Glide.with(getActivity()).load(pic_url).asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (resource == null) {
                                return;
                            }

                            int width = resource.getWidth();
                            int height = resource.getHeight();

                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.width = DensityUtils.dip2px(getActivity(), width / 2);
                            layoutParams.height = DensityUtils.dip2px(getActivity(), height / 2);

                            imageView.setLayoutParams(layoutParams);

                            if (pic_url.endsWith(".GIF") || pic_url.endsWith(".gif")) {
                                Glide.with(getContext())
                                        .load(pic_url) //设置url
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)   //缓存全尺寸
                                        .into(new GlideDrawableImageViewTarget(imageView, 3));//设置循环播放次数
                            } else {
                                imageView.setImageBitmap(resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the ranking: the configured URL when set, with its label logged; otherwise the exam
     * and score screen with mode 1. Nothing opens while checkDownloadNeeded takes over.
     */
    @OnClick(2131302401)
    public void viewVip() {
        if (!checkDownloadNeeded()) {
            if (!TextUtils.isEmpty(rankClickUrl)) {
                WebActivity.enter(getContext(), rankClickUrl);
                trackEvent(tv_grid_06.getText().toString());
            } else {
                ExamAndScoreActivity.enter(getActivity(), this.subjectType.value(), 1);
                trackEvent("排行榜");
            }
        }
    }

    /**
     * The label is logged before the readiness checks, so a click counts even if it goes no
     * further.
     */
    @OnClick(2131302394)
    public void viewWrong() {

        trackEvent(tvWrongQuestion.getText().toString());

        if (!isDatabaseReady()) {
            return;
        }

        if (!checkDownloadNeeded()) {
            if (!TextUtils.isEmpty(errorFavUrl)) {
                WebActivity.enter(getContext(), errorFavUrl);
            } else {
                int favoriteCount = AppPrefs.common().getFavoriteCount(this.subjectType.value());
                int wrongCount = AppPrefs.common().getWrongCount(subjectType.value());
                // Opens the favorites tab, type 1, only when there are favorites and no wrong
                // answers. For example, 5 favorites and 0 wrong gives 1, while 5 and 2 gives 0.
                int type = (favoriteCount > 0 && wrongCount == 0) ? 1 : 0;
                MyFavoriteWithWrongActivity.enter(getActivity(), this.subjectType.value(), type);
            }
        }
    }

    /**
     * Returns Unit so it fits a Kotlin function callback; the returned null is not read by the
     * code shown.
     */
    private Unit openVipCourse(View view) {
        VipCourseActivity.enter(getActivity(), subjectType.value(), subjectType.getUmengName() + "主入口");
        return null;
    }

    public Unit onVipCourseClick(View view) {
        openVipCourse(view);
        return null;
    }

    /**
     * Opens exam scores: the configured URL when set, otherwise the native exam and score screen.
     */
    @OnClick(2131302390)
    public void wish() {
        if (!checkDownloadNeeded()) {
            if (!TextUtils.isEmpty(examScoreUrl)) {
                WebActivity.enter(getContext(), examScoreUrl);
                trackEvent(tvTestScore.getText().toString());
            } else {
                trackEvent("考试成绩");
                ExamAndScoreActivity.enter(getActivity(), this.subjectType.value());
            }
        }
    }

    /**
     * Queries the local question count again at click time rather than using localQueCount. Each
     * config type opens the configured URL only under its own count condition, and only when the
     * URL is set. Every other case falls through to the native local practice screen when
     * questions exist, or to a fixed web page when there are none.
     */
    @OnClick(2131302403)
    public void viewFavorite() {
        if (checkDownloadNeeded()) {
            return;
        }

        int localCount = JKApplication.instance().getDbAccessor().getLocalQuestionCount(
                getCommonPref().getCityId(), getCommonPref().getCarType(), subjectType.databaseValue());

        if (localQuestionType == 0) {
            // 配置了网址时直接跳转
            if (!TextUtils.isEmpty(localPracticeUrl)) {
                trackEvent(localPracticeText);
                WebActivity.enter(getActivity(), localPracticeUrl);
                return;
            }

        } else if (localQuestionType == 1) {
            // 本地题库数量为0，并且url有效
            if (localCount <= 0) {
                if (!TextUtils.isEmpty(localPracticeUrl)) {
                    // The suffix 1 or 2 tells apart, in the logs, which type condition opened the
                    // page.
                    trackEvent(localPracticeText + "1");
                    WebActivity.enter(getActivity(), localPracticeUrl);
                    return;
                }
            }
        } else if (localQuestionType == 2) {
            // 本地题库数量超过0，并且url有效
            if (localCount > 0) {
                if (!TextUtils.isEmpty(localPracticeUrl)) {
                    trackEvent(localPracticeText + "2");
                    WebActivity.enter(getActivity(), localPracticeUrl);
                    return;
                }
            }
        }
        if (localCount > 0) {
            LocalPracticeActivity.entry(getActivity(), subjectType, localCount);
            trackEvent("地方题库");
        } else {
            trackEvent("曝题有奖");
            WebActivity.enter(getActivity(), "http://shortlink.example/url/Qw2PBg");
        }

    }

    /**
     * The URL the random-practice click listener reads at tap time. bindRandomPractice sets it
     * from the stored config value.
     */
    private String randomPracticeUrl = "";

    /**
     * Opens the PK game, unless checkDownloadNeeded takes over first.
     */
    public void openPkGame() {
        if (checkDownloadNeeded()) {
            return;
        }

        trackEvent("学员PK赛");
        DrivingTestPKGameActivity.enter(getActivity());
    }

    /***
     * 随机练习
     */
    @OnClick(2131302396)
    public void practice() {
        reportChipClick(5);
        trackEvent(getResources().getString(R.string.random_practice));

        if (!isDatabaseReady()) {
            return;
        }
        if (checkDownloadNeeded()) {
            return;
        }

        Intent intent = new Intent(getActivity(), RandomPracticeActivity.class);
        intent.putExtra(SUBJECT_KEY, subjectType.value());
        startActivity(intent);
    }

    /***
     * 顺序练习
     */
    @OnClick(2131302402)
    public void order() {
        trackEvent("顺序练习");

        if (!isDatabaseReady()) {
            return;
        }

        if (checkDownloadNeeded()) {
            return;
        }

        reportChipClick(0);
        startActivity(OrderPracticeActivity.getIntentInstance(getActivity(), subjectType.value(), 0));

    }

    /***
     * 模拟考试
     */
    @OnClick(2131302391)
    public void exam() {

        trackEvent("模拟考试");

        if (!isDatabaseReady()) {
            return;
        }

        if (checkDownloadNeeded()) {
            return;
        }

        reportChipClick(1);

        Intent intent = new Intent(getActivity(), ExamGuideActivity.class);
        intent.putExtra("isModelTest", true);
        intent.putExtra(SUBJECT_KEY, subjectType.value());
        startActivity(intent);

    }

    // 收集日志
    private void eventLog(String name) {
        if (subjectType.value() == SUBJECT_ONE) {
            EventTracker.onEvent(JKApplication.instance(), "660_course1_theory", name);
            EventTracker.onEvent(JKApplication.instance(), "670_course1_exam_artifact", name);
        } else {
            EventTracker.onEvent(JKApplication.instance(), "670_course4_exam_artifact", name);
            EventTracker.onEvent(JKApplication.instance(), "660_course4_theory", name);
        }
    }

    /**
     * Fetches banners for the city in the application's current city info and hands non-null data
     * to the recommended reading view.
     */
    private void loadRecommendRead(final int subjectIndex) {
        String cityId = JKApplication.instance().getCityInfo().getCityId();
        ApiClient.getApi().getRecommendBanners(subjectIndex, cityId).enqueue(new Callback<ListResponse<RecommendBannerModel>>() {
            @Override
            public void onResponse(retrofit2.Call<ListResponse<RecommendBannerModel>> call, Response<ListResponse<RecommendBannerModel>> response) {
                if (response.body().getData() == null) {
                    return;
                }
                if (recommendReadView != null) {
                    recommendReadView.setBanners(response.body().getData());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ListResponse<RecommendBannerModel>> call, Throwable t) {

            }
        });
    }

    private void loadRecommendBanner(final int subjectIndex) {

    }

    /**
     * Starts three independent requests: the VIP menu, the VIP coupon status and the exam booking
     * info. The city id is empty when no city info exists.
     */
    private void loadAllData() {


        final int subjectIndex = subjectType != null ? subjectType.value() : 1;

        String cityId = JKApplication.instance().getCityInfo() != null ?
                JKApplication.instance().getCityInfo().getCityId() : "";

        loadBiGuoMenu(subjectIndex, cityId);


        loadVipCoupon();


        loadOrderExam();

    }


    /**
     * The panel listener is registered only when the update view exists, so without it the panel
     * callbacks never fire.
     */
    private void initDragLayout() {

        if (mQuestionUpdateView != null) {
            mQuestionUpdateView.setDragTopLayout(mDragTopLayout);
            mDragTopLayout.setPanelListener(this);
        }
    }

    /**
     * Fills both progress bars and the local practice badge from the counts. Progress is the
     * answered share of all questions. For example, 300 right, 100 wrong and 1100 unanswered give
     * a total of 1500 and a count of 400, so the bar shows 26.67. When nothing is answered, progress
     * and count stay 0, so an empty total is never divided by.
     */
    private void bindOrderData(OrderDataModel orderDataModel) {
        if (orderDataModel != null) {
            this.localQueCount = orderDataModel.localQueCount;

            int right = orderDataModel.right;
            int wrong = orderDataModel.wrong;
            int unanswer = orderDataModel.unanswered;

            int total = right + wrong + unanswer;
            float progress = 0f;
            int count;
            if ((right + wrong) > 0) {
                count = right + wrong;
                if (count > total) {
                    count = total;
                }
                progress = (float) count / total;
            } else {
                count = 0;
            }

            if (subject14LearnOrderPracticeBar != null && subject14LearnOrderPracticeBar.getMrg() != null) {
                subject14LearnOrderPracticeBar.setTextTile("顺序练习");
                subject14LearnOrderPracticeBar.getMrg()
                        .setProgress(progress * 100)
                        .setCurrent(count)
                        .setMax(total)
                        .apply();
            }


            // The exam bar's progress is the best exam score from the database as is, not a
            // percentage of anything.
            if (subject14LearnExamBar != null && subject14LearnExamBar.getMrg() != null) {
                subject14LearnExamBar.getMrg()
                        .setProgress(orderDataModel.max)
                        .apply();
            }

            if (ivLocalPractice != null) {
                ivLocalPractice.setImageResource(R.drawable.subject1_icon2);
            }

            // With no local questions the badge shows a fixed label and is unselected. Otherwise
            // it shows the city name plus a suffix, tagged 0 and selected.
            if (localQueCount == 0) {
                if (tvLocalPractice != null) {
                    tvLocalPractice.setBackgroundResource(R.drawable.subject1_ani_badge_bg);
                    tvLocalPractice.setTextColor(Color.WHITE);
                    tvLocalPractice.setText("曝题有奖");
                    tvLocalPractice.setSelected(false);
                }
            } else {
                if (tvLocalPractice != null) {
                    tvLocalPractice.setBackgroundResource(R.drawable.subject1_ani_badge_bg);
                    tvLocalPractice.setTextColor(Color.WHITE);
                    tvLocalPractice.setTag(0);
                    tvLocalPractice.setText(String.format("%s必考", JKApplication.instance().getCityName()));
                    tvLocalPractice.setSelected(true);
                }
            }

            // Runs after localQueCount is updated, so the entry is rebound against the new count.
            updateLocalPracticeVisibility();
        }
    }

    /**
     * Runs on a background thread after a question update. It collects the per-course counts and
     * the city name for the update dialog, then moves the dialog to step 2 on the UI thread. Any
     * exception, including a missing course key in the count map, is logged and drops the update.
     */
    private void loadLocalCounts() {
        try {
            final OrderDataModel orderDataModel = new OrderDataModel();
            Map<Integer, Integer> data = JKApplication.instance().getDbAccessor().getLocalQuestionCountMap(
                    getCommonPref().getCityId(),
                    getCommonPref().getProvinceId(),
                    getCommonPref().getCarType());
            if (data != null && data.size() > 0) {
                orderDataModel.course1Count = data.get(SubjectType.Subject_1.databaseValue());
                orderDataModel.course4Count = data.get(SubjectType.Subject_4.databaseValue());
            }

            orderDataModel.cityName = getCommonPref().getCityName();

            orderDataModel.course1LocalCount = JKApplication.instance().getDbAccessor()
                    .getLocalQuestionCount(getCommonPref().getCityId(), getCommonPref().getCarType(), 1);
            orderDataModel.course4LocalCount = JKApplication.instance().getDbAccessor()
                    .getLocalQuestionCount(getCommonPref().getCityId(), getCommonPref().getCarType(), 3);

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> updateDialogData(orderDataModel));
            }
        } catch (Exception e) {
            Log.d("Subject14Learn", e.getMessage());
        }

    }

    /**
     * Does nothing when no update dialog has been created by this fragment.
     */
    private void updateDialogData(final OrderDataModel orderDataModel) {
        if (questionDialog != null) {
            questionDialog.setOrderData(orderDataModel);
            questionDialog.setStep(2);
        }
    }

    /**
     * A zero total hides the badge and resets its text, so a stale number never shows.
     */
    private void updateRedPoint(final int finalTotal) {
        if (tvRedPoint != null && getActivity() != null) {
            if (finalTotal > 0) {
                tvRedPoint.setText(String.valueOf(finalTotal));
                tvRedPoint.setVisibility(View.VISIBLE);
            } else {
                tvRedPoint.setText("0");
                tvRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Skipped when the activity is gone or finishing. Otherwise it marks the panel as refreshing
     * and shows the first update step.
     */
    private void showQuestionUpdate() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mDragTopLayout.setRefreshing(true);
        mQuestionUpdateView.showStep(R.drawable.question_step_first, 1001);
    }

    /**
     * Also called directly with null. The preference chooses the style: a number badge, whose
     * counts come from the database on a background thread, or a plain dot based on counts stored
     * in preferences. Both are hidden when there is no subject.
     */
    @Subscribe
    public void updateWrongAndFav(ReloadDataEvent reloadDataEvent) {

        boolean showWrongCount = getCommonPref().getBoolean(PrefKeys.KEY_SHOW_WRONG_COUNT, true);
        if (subjectType != null) {
            if (showWrongCount) {
                this.ivRedPoint.setVisibility(View.GONE);
                BackgroundExecutor.getInstance().execute(() -> refreshRedDotCount());
            } else {
                tvRedPoint.setVisibility(View.GONE);
                int favoriteCount = AppPrefs.common().getFavoriteCount(subjectType.value());
                int wrongCount = AppPrefs.common().getWrongCount(subjectType.value());
                if ((favoriteCount + wrongCount) > 0) {
                    this.ivRedPoint.setVisibility(View.VISIBLE);
                } else {
                    this.ivRedPoint.setVisibility(View.GONE);
                }
            }
        } else {
            this.tvRedPoint.setVisibility(View.GONE);
            this.ivRedPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls the content by the VIP item's top minus the appointment row's bottom, then passes
     * the row's window position to the dialog as its target. For example, a top of 1800 and a
     * bottom of 600 scroll to 1200.
     */
    private void showVipTipsDialog() {
        TranceVipTipsDialog dialog = new TranceVipTipsDialog();
        int[] itemLocation = new int[2];
        int appointmentBottom = subject14Appointment.getBottom();
        mDragContent.scrollTo(
                0,
                subjectVipItem.getTop() - appointmentBottom);

        subject14Appointment.getLocationInWindow(itemLocation);

        dialog.setTargetLocation(itemLocation);
        dialog.setOnConfirmListener(new VipTipsListener(this));

        JkDialogManager.addDialog(
                -1,
                dialog,
                null,
                null,
                true,
                "vip_tips",
                true);
    }

    /**
     * The logged-in URL wins when the user is logged in and it is set. With no menu item, the
     * default item at the same index supplies the name for logging. Index 0 is the VIP entry, 1
     * the sprint test, 2 the PK game and 3 the self-exam tips; a missing URL falls back to the
     * native screen each time.
     */
    public void onMenuItemClick(int index, BiGuoMenuItem menuItem) {
        // 选择日志点击
        String itemUrl = "";
        String itemName = "";
        if (menuItem != null) {
            itemUrl = LoginUtils.isLogin() && !TextUtils.isEmpty(menuItem.getLogined_url())
                    ? menuItem.getLogined_url()
                    : menuItem.getUrl();
            itemName = menuItem.getTitle();
        } else {
            itemName = SubjectVipItem.VipItemModel.buildDefaultItems().get(index).title;
        }
        eventLog(itemName);
        switch (index) {
            case 0:
                if (checkDownloadNeeded()) {
                    eventLog("VIP课程");
                    return;
                }
                if (!TextUtils.isEmpty(itemUrl) && menuItem != null) {
                    // For mtype 5, a logged-in user over the device limit goes to the device-limit
                    // screen. Everyone else is marked as entering VIP before the page opens.
                    if ("5".equals(menuItem.getMtype())) {
                        if (LoginUtils.isLogin()
                                && VipSubjectStageAgent.getInstance().isOverDeviceLimit(subjectType.value())
                                && getActivity() != null) {
                            MoreThanThreeDeviceActivity.enter(getActivity(), subjectType.value());
                            return;
                        }
                        VipSubjectStageAgent.getInstance().markEnterVip(subjectType.value());
                    }
                    WebActivity.enter(getActivity(), itemUrl, subjectType.getUmengName() + "主入口", subjectType.value());
                } else {
                    enterVip();
                }
                break;
            case 1:
                if (!TextUtils.isEmpty(itemUrl)) {
                    if (itemName.contains("理论不过包赔卡") && LoginUtils.isLogin()) {
                        if (!itemUrl.contains("ac_token")) {
                            String token = AppPrefs.user().getToken();
                            if (token != null) {
                                // Appends the user token once. A URL that already has a query gets
                                // an ampersand, any other gets a question mark.
                                itemUrl += (itemUrl.contains("?") ? "&" : "?") + "ac_token=" + token;
                            }
                        }
                        WebActivity.enter(getActivity(), itemUrl, 2);
                    } else {
                        WebActivity.enter(getActivity(), itemUrl);

                    }
                } else {
                    SprintTestActivity.enter(getActivity(), subjectType.value());

                }
                break;
            case 2:
                if (!TextUtils.isEmpty(itemUrl)) {
                    WebActivity.enter(getActivity(), itemUrl);
                } else {
                    openPkGame();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(itemUrl)) {
                    WebActivity.enter(getActivity(), itemUrl);
                } else {
                    startActivity(new Intent(getActivity(), SelfStraightExamTipsAct.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logged-in users over the device limit get a notice dialog, using the server's tip text when
     * set, and stop there. All others are marked as entering VIP and open the VIP course screen.
     */
    private void enterVip() {
        if (LoginUtils.isLogin()) {
            VipInfo vipInfo = VipSubjectStageAgent.getInstance().getVipInfo();
            if (VipSubjectStageAgent.getInstance().isOverDeviceLimit(subjectType.value()) && getActivity() != null) {
                String content = "亲，该VIP功能仅限至多3台设备使用，超过第三台设备将不能享受VIP功能";
                if (!TextUtils.isEmpty(vipInfo.device_use_tips)) {
                    content = vipInfo.device_use_tips;
                }
                try {
                    SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                            .setMessage(content)
                            .setTitle("温馨提示")
                            .setCancelableOnTouchOutside(false)
                            .setCancelable(false)
                            .setPositiveButtonText("知道了")
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        VipSubjectStageAgent.getInstance().markEnterVip(subjectType.value());
        VipCourseActivity.enter(getActivity(), subjectType.value(), subjectType.getUmengName() + "主入口");
    }

    /**
     * Passes the server menu items to the VIP item view, if that view exists.
     */
    public void bindBiGuoMenu(ArrayList<BiGuoMenuItem> menuItem) {
        if (subjectVipItem != null) {
            subjectVipItem.setBiGuoMenuDatas(menuItem);
        }
    }

    /**
     * Sets VIP status 2 for a VIP of this subject, 1 with the discount text when a coupon id is
     * present, and 0 otherwise. A logged-out user always gets 0.
     */
    public void loadVipCoupon() {
        if (LoginUtils.isLogin()) {
            ApiClient.getApi().getVipCourseInfo().enqueue(new Callback<ApiResponse<VipCourseCourseInfo>>() {
                @Override
                public void onResponse(retrofit2.Call<ApiResponse<VipCourseCourseInfo>> call,
                                       Response<ApiResponse<VipCourseCourseInfo>> response) {
                    if (subjectVipItem == null) {
                        return;
                    }
                    if (response.body() == null ||
                            response.body().getCode() != 1
                            || response.body().getData() == null) {
                        if (VipSubjectStageAgent.getInstance().hasVip(subjectType.value())) {
                            subjectVipItem.setVipStatus(2, "");
                        } else {
                            subjectVipItem.setVipStatus(0, "");
                        }
                    } else {
                        VipCourseCourseInfo.CouponInfoModel couponInfo = response.body().getData()
                                .getCoupon_info();
                        if (couponInfo != null) {
                            if (VipSubjectStageAgent.getInstance().hasVip(subjectType.value())) {
                                subjectVipItem.setVipStatus(2, "");
                            } else {
                                if (!TextUtils.isEmpty(couponInfo.coupon_id)) {
                                    String discontText = couponInfo.coupon_money;
                                    // Only a trailing .00 triggers the replace. For example, 30.00
                                    // becomes 30, while 30.50 is shown unchanged.
                                    if (discontText.endsWith(".00")) {
                                        // 去掉末尾的 ".00"
                                        discontText = discontText.replace(".00", "");
                                    }
                                    subjectVipItem.setVipStatus(1,
                                            discontText);
                                } else {
                                    subjectVipItem.setVipStatus(0, "");
                                }
                            }
                        } else {
                            if (VipSubjectStageAgent.getInstance().hasVip(subjectType.value())) {
                                subjectVipItem.setVipStatus(2, "");
                            } else {
                                subjectVipItem.setVipStatus(0, "");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ApiResponse<VipCourseCourseInfo>> call, Throwable t) {
                    if (subjectVipItem != null) {
                        // On a network failure, the cached VIP state decides between 2 and 0.
                        if (VipSubjectStageAgent.getInstance().hasCachedVip(subjectType.value())) {
                            subjectVipItem.setVipStatus(2, "");
                        } else {
                            subjectVipItem.setVipStatus(0, "");
                        }
                    }
                }
            });
        } else {
            if (subjectVipItem != null) {
                subjectVipItem.setVipStatus(0, "");
            }
        }

    }

    /**
     * Registers every action handled in doReceive; returning true asks the base class to use this
     * filter.
     */
    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_PRACTICE_SUCCESS");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_EXAM_UPLOADED_SUCCESS");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_CARTYPE_CHANGED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_QUESTION_UPDATE_SUCCESS");
        intentFilter.addAction("action_mycoach_data");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        intentFilter.addAction("ACTION_BUY_NO_ADD_SUCCESS");
        intentFilter.addAction("ACTION_OFFLINE_STATUS");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_SYNC_DOWNLOAD_DATA_SUCCESS");
        intentFilter.addAction("action_on_practice_end");//练习结束
        intentFilter.addAction("receiver_logout_success");
        intentFilter.addAction("receiver_login_success");
        intentFilter.addAction("action_pay_update_vip_info_success");
        return true;
    }

    /**
     * Most actions only set flags that the next reloadData consumes. A question update reloads
     * local counts and stats at once, and a login or logout resets subject-one chip tasks and
     * fetches the VIP menu again.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (isFinished()) {
            return;
        }

        if ("cn.branonex.drivingtest.ACTION_CARTYPE_CHANGED".equals(intent.getAction())
                || "cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED".equals(intent.getAction())) {
            needRefreshConfig = true;
            needLoadData = true;
        } else if ("cn.branonex.drivingtest.ACTION_EXAM_UPLOADED_SUCCESS".equals(intent.getAction())) {
            needLoadData = true;
        } else if ("cn.branonex.drivingtest.ACTION_PRACTICE_SUCCESS".equals(intent.getAction())) {
            needLoadData = true;
        } else if ("cn.branonex.drivingtest.ACTION_QUESTION_UPDATE_SUCCESS".equals(intent.getAction())) {
            if (visibleToUser) {
                PracticeManager.getInstance().onQuestionUpdated();
            }
            BackgroundExecutor.getInstance().execute(() -> loadLocalCounts());
            loadPracticeStats(false);
        } else if ("action_mycoach_data".equals(intent.getAction())) {
            if (myCoachView != null) {
                int subjectIndex = 1;
                if (getArguments() != null) {
                    subjectIndex = getArguments().getInt(SUBJECT_KEY, 1);
                }
                myCoachView.loadData(subjectIndex);
            }
        } else if ("ACTION_OFFLINE_STATUS".equals(intent.getAction())) {
            // Progress defaults to 0 and status to 2 when the extras are missing; the status is
            // stored for checkDownloadNeeded.
            int progress = intent.getIntExtra("progress", 0);
            downloadStatus = intent.getIntExtra("status", 2);

            if (downLoadQueView != null) {
                downLoadQueView.setStatus(downloadStatus, progress);
            }
        } else if ("cn.branonex.drivingtest.ACTION_SYNC_DOWNLOAD_DATA_SUCCESS".equals(intent.getAction())) {
            loadPracticeStats(false);
            updateWrongAndFav(null);
        } else if ("action_on_practice_end".equals(intent.getAction())) {
            // 车型切换后重新初始化广告
            if (intent.getBooleanExtra("extra_car_type_is_change", false)) {
                initAdBanner();
            }
        } else if ("receiver_logout_success".equals(intent.getAction())
                || "receiver_login_success".equals(intent.getAction())) {
            if (subjectType.value() == SUBJECT_ONE
            ) {
                ChipCardHelper.INSTANCE.reset(0);
            }
            loadBiGuoMenu(subjectType.value(), JKApplication.instance().getCityInfo().getCityId());
        } else if ("action_pay_update_vip_info_success".equals(intent.getAction())) {
            if (subjectType != null) {
                loadBiGuoMenu(subjectType.value(), JKApplication.instance().getCityInfo().getCityId());
            }
        }
    }

    /**
     * Handles what 1 from loadPracticeStats, then always lets the base class handle the message as
     * well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            OrderDataModel orderDataModel = (OrderDataModel) msg.obj;
            if (orderDataModel != null) {
                bindOrderData(orderDataModel);
            }
        }
        return super.handleMessage(msg);
    }

    /**
     * Bobs the view down 5 dp and back, 400 ms each way. Every third forward leg waits 700 ms
     * before returning: after legs 1 and 2 there is no wait, after leg 3 the wait is 700 ms, and
     * after leg 9 the bounce stops.
     */
    public void animateTranslation(View view) {
        forwardAnimator = ObjectAnimator
                .ofFloat(
                        view, "translationY", 0f, DensityUtils.dip2px(getContext(), 5.0));
        backwardAnimator = ObjectAnimator
                .ofFloat(
                        view, "translationY", DensityUtils.dip2px(getContext(), 5.0), 0f);

        forwardAnimator.setDuration(400);
        backwardAnimator.setDuration(400);
        forwardAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animRepeatCount++;
                if (animRepeatCount < 9) {
                    if (animRepeatCount % 3 == 0) {
                        backwardAnimator.setStartDelay(700);
                    } else {
                        backwardAnimator.setStartDelay(0);
                    }
                    backwardAnimator.start();
                }
            }
        });

        backwardAnimator
                .addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        forwardAnimator.start();
                    }
                });
        forwardAnimator.start();
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Builds subjectType from the arguments, defaulting to subject one's value; without arguments
     * the field keeps Subject_1.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subjectType = SubjectType.fromValue(getArguments().getInt(SUBJECT_KEY, SubjectType.Subject_1.value()));
        }
        setHasOptionsMenu(true);
    }

    /**
     * EventBus registration here is paired with the unregister in onDestroyView. The parent, when
     * there is one, must be a CLApplyTestingFragment, because it is cast to register the
     * subject-one or subject-four top-activity listener.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        rootView = inflater.inflate(R.layout.fragment_subject14,
                container, false);
        ButterKnife.bind(this, rootView);
        dropSoapLayout = rootView.findViewById(R.id.drop_soap_layout);
        dropSoapLayout.setSubject(subjectType);
        dropSoapLayout.setScreenView(rootView.findViewById(R.id.subject14_learn_ll));
        if (subjectVipItem != null) {
            subjectVipItem.setItemClickListener(this::onMenuItemClick);
        }

        if (getParentFragment() != null) {
            if (subjectType != null && subjectType.value() == SUBJECT_ONE) {
                ((CLApplyTestingFragment) getParentFragment()).setSubject1TopListener(
                        new CLApplyTestingFragment.TopActivityListener() {
                    @Override
                    public void onTopActivity(TopActivityBean activity, boolean firstCheck, int position) {
                        showTopActivity(activity, firstCheck);
                    }

                    @Override
                    public void onTopActivityClick(TopActivityBean activity) {

                    }
                });
            } else {
                ((CLApplyTestingFragment) getParentFragment()).setSubject4TopListener(
                        new CLApplyTestingFragment.TopActivityListener() {
                    @Override
                    public void onTopActivity(TopActivityBean activity, boolean firstCheck, int position) {
                        showTopActivity(activity, firstCheck);
                    }

                    @Override
                    public void onTopActivityClick(TopActivityBean activity) {

                    }
                });
            }
        }


        // Business group type 1 for subject one and 4 for any other subject.
        if (bigGroup != null) {
            if (subjectType != null && subjectType.value() == SUBJECT_ONE) {
                bigGroup.setType(1);
            } else {
                bigGroup.setType(4);
            }
        }
        answerActView.subject = subjectType;
        clickStatisticLayout.setSubject(subjectType);
        contentHeight = getResources().getDisplayMetrics().heightPixels - (int) getResources().getDimension(R.dimen
                .height_main_bottom_tab);
        xiaoerLiveView = rootView.findViewById(R.id.live_view_home);
        return rootView;
    }

    /**
     * When the fragment is shown again, a pending VIP tip is displayed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (AppPrefs.common().getBoolean("buy_vip_tips_show", false)) {
                showBuyVipTips();
            }
        }
    }

    /**
     * Clearing refreshScheduled lets a new view schedule the dialog check again.
     */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
        refreshScheduled = false;
    }

    /**
     * The method it calls has an empty body, so a config update triggers no work here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshRecommend(ConfigUpdatedEvent event) {
        loadRecommendBanner(subjectType.value());
    }

    @Subscribe
    public void refreshExamPlan(RefreshExamPlanEvent event) {
        loadOrderExam();
    }

    /**
     * Each ReloadDataEvent also reaches refrehForcastScore, mainRestartEvent and
     * updateWrongAndFav, so one event reloads data, the forecast, the VIP coupon and the badge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reLoadData(ReloadDataEvent event) {
        reloadData();
    }

    /**
     * Only while the entries are swapped does the right bar show the forecast count, as
     * bindRandomPractice sets it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refrehForcastScore(ReloadDataEvent event) {
        if (positionChanged) {
            RoundProgressBar bar = getView()
                    .findViewById(R.id.subject14_learn_order_practice_bar);
            // 刷新预测通过率
            int count = QuestionProgressUtil.helper.getForecastCount(this.subjectType.databaseValue());
            if (subject14LearnOrderPracticeBar != null && subject14LearnOrderPracticeBar
                    .getMrg() != null
            ) {
                subject14LearnOrderPracticeBar.getMrg()
                        .setProgress(count)
                        .setCurrent(-1)
                        .setMax(count)
                        .apply();
            }
        }
    }

    /**
     * Reports chip button 3. A configured URL opens in a web page; otherwise lite mode picks the
     * learning-skill screen and any other mode the answer-skill screen.
     */
    @OnClick(2131302404)
    public void questionSkill() {
        reportChipClick(3);
        if (!TextUtils.isEmpty(questionSkillUrl)) {
            WebActivity.enter(getContext(), questionSkillUrl);
            trackEvent(tvStudentPK.getText().toString());
        } else {
            trackEvent("答题技巧");
            if (AppFlags.isLiteMode()) {
                LeaningSkillActivity.enter(getContext(), this.subjectType.value());
            } else {
                AnswerQuestionSkillActivity.enter(getContext(), this.subjectType.value());
            }
        }
    }

    /**
     * Runs only when the fragment is both flagged visible and actually visible. On a subject-one
     * first launch of a new device with chip cards enabled and car type 1, a pending chip report
     * clears all three launch preferences together.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isVisible()) {
                if (getCommonPref().getBoolean("buy_vip_tips_show", false)) {
                    showBuyVipTips();
                }


                boolean isReport = getCommonPref().getBoolean("bgk_chip_report", false);
                String isNewDevice = getCommonPref().getString("is_new_device", "");
                boolean isFristLaunch = getCommonPref().getBoolean("is_first_app_launched", true);
                if ((subjectType.value() == SUBJECT_ONE)
                        && "1".equals(isNewDevice)  // 新设备
                        && isFristLaunch  // 第一次启动app
                ) {
                    int carType = getCommonPref().getCarType();
                    if (ChipCardHelper.INSTANCE.isEnabled() && carType == 1) {
                        if (isReport) {
                            getCommonPref().putBoolean("bgk_chip_report", false);
                            getCommonPref().putString("is_new_device", "");
                            getCommonPref().putBoolean("is_first_app_launched", false);
                        }
                    }
                }
            }
        }
    }

    /**
     * On becoming visible it binds the live view, starts the ad banner once, refreshes the badge,
     * inflates recommended reading if needed and schedules the dialog check. A handled launch
     * intent then resets the restart flag and returns early.
     */
    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        LogUtils2.error("SqlLog", "==onVisibleToUserChanged== " + this + " " + isVisibleToUser);
        if (isVisibleToUser) {
            XeLiveManager.bindLiveView(xiaoerLiveView, requireActivity(), subjectType.value());

            if (!hasInitAdBanner) {
                hasInitAdBanner = true;
                initAdBanner();
            }
            visibleToUser = true;
            updateWrongAndFav(null);

            if (rootView != null) {
                viewStub = rootView.findViewById(R.id.viewStub);
                // The stub is inflated only when the reading view is not yet in the tree, so a
                // second visibility pass does not inflate it again.
                if ((viewStub != null)
                        && (rootView.findViewById(R.id.recommend_read_view) == null)) {
                    viewStub.inflate();
                }
                recommendReadView = rootView.findViewById(R.id.recommend_read_view);
                if (recommendReadView != null) {
                    bindVideoClick();
                    if (subjectType != null) {
                        loadRecommendBanner(subjectType.value());
                    }

                }
            }


            if (rootView != null && !refreshScheduled) {
                rootView.postDelayed(dispatchDialogTask, 900);
                refreshScheduled = true;
            }

            boolean isOpenJiaKao = LaunchHelper.handleLaunch(getActivity(), 1);
            LaunchHelper.clear();
            if (isOpenJiaKao) {
                resetRestartFlag();
                return;
            }

            // Reads the subject-one flag and replaces it with the subject-four flag for subject
            // four.
            boolean isRestart = JKApplication.instance().isRestartSubject1;
            if (subjectType == SubjectType.Subject_4) {
                isRestart = JKApplication.instance().isRestartSubject4;
            }
            boolean isAutoAnswerFastEnter = AppPrefs.practice().isFastEnterEnabled();
            if (isAutoAnswerFastEnter && getActivity() != null && isRestart) {
                String lastScoreTips = AppPrefs.practice()
                        .getFastEnterTips();
                if (!TextUtils.isEmpty(lastScoreTips)) {
                    Gson gson = new Gson();
                    FastEnterTipsModel fastEnterTipsModel = gson.fromJson(lastScoreTips,
                            FastEnterTipsModel.class);
                    int type = fastEnterTipsModel.type;
                    // False for type 2 with a score of 100, and for type 1 with no questions left
                    // or with fewer than 10 answered. For example, type 1 with 5 left and 8
                    // answered gives false.
                    boolean showFastTips = (type != 2 || fastEnterTipsModel.score != 100)
                            && (type != 1 || fastEnterTipsModel.leftQueCount != 0)
                            && (type != 1 || fastEnterTipsModel.alreadyCount >= 10);
                    // 满足提示条件时只读取当前科目
                    if (showFastTips && subjectType != null) {
                        subjectType.value();
                    }
                }
            }
            resetRestartFlag();
        } else {
            visibleToUser = false;
        }
    }

    /**
     * Returns the base prefix unchanged.
     */
    @Override
    protected String getReqPrefix() {
        return super.getReqPrefix();
    }

    /**
     * Restores the default random-practice entry, then reloads stats and, since fromOther is
     * false, the config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void carChanged(CarTypeChangedEvent event) {
        resetRandomPractice();
        loadPracticeStats(false);
    }

    /**
     * Wires the scroll listener first, then starts loading in order: default random entry, stats
     * with a config fetch, network data, and for subject one the chip task request.
     */
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadTopImage();
        dropSoapLayout.setSubject(subjectType);
        initDragLayout();
        if (subjectVipItem != null) {
            subjectVipItem.setVisibility(AppFlags.isLiteMode() ? View.GONE : View.VISIBLE);
        }

        mDragContent.setOnScrollListener(new CustomScrollView.OnScrollListener() {
            @Override
            public void onScroll(float scrollY) {
                if (scrollListener != null) {
                    scrollListener.onScroll(scrollY);
                }

                if (recommendReadView != null && recommendReadView.getVisibility() == View.VISIBLE) {
                    if (videoPlayerView == null) {
                        return;
                    }
                    // Moves the floating player against the scroll. For example, scrolling down 30
                    // px lowers its top margin by 30. A player in state -1 is released and hidden.
                    float dY = scrollY - lastScrollY;
                    lastScrollY = scrollY;
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayerView.getLayoutParams
                            ();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin - (int) dY, layoutParams.rightMargin,
                            layoutParams.bottomMargin);
                    videoPlayerView.setLayoutParams(layoutParams);
                    //未播放或者未正常播放关闭视频
                    if (videoPlayerView.currentState == -1) {
                        videoPlayerView.release();
                        videoPlayerView.setVisibility(View.GONE);
                    }
                }

            }
        });

        resetRandomPractice();
        loadPracticeStats(false);

        loadAllData();

        if (subjectType.value() == SUBJECT_ONE) {
            // The result is applied only while the fragment is visible, by rebinding with the last
            // stored config.
            ChipCardHelper.INSTANCE.requestTaskInfo(new ChipCardHelper.TaskInfoCallback() {
                @Override
                public void onTaskInfo(@org.jetbrains.annotations.NotNull ChipTaskInfo chipTaskInfo) {
                    if (isVisible()) {
                        Subject14FragmentLearn.this.chipTaskInfo = chipTaskInfo;
                        // 布局刷新
                        bindDynamicConfig(Subject14FragmentLearn.this.dynamicConfig);
                    }
                }
            });
        }
    }

    private ChipTaskInfo chipTaskInfo = null;

    /**
     * Requests the config for the current city, car type and subject, defaulting to subject 1.
     * Only a body with code 1 is applied; a null data value is ignored by bindDynamicConfig.
     */
    public void loadDynamicConfig() {

        int subjectId = subjectType != null ? subjectType.value() : 1;
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        int carType = AppPrefs.common().getCarType();

        ApiClient.getApi().getDynamicConfig(cityInfo.getCityId(), carType, subjectId)
                .enqueue(new Callback<ApiResponse<DynamicConfigModel>>() {
                    @Override
                    public void onResponse(retrofit2.Call<ApiResponse<DynamicConfigModel>> call, Response<ApiResponse<DynamicConfigModel>> response) {
                        if (response.body() == null || response.body().getCode() != 1) {
                            return;
                        }
                        bindDynamicConfig(response.body().getData());
                    }

                    @Override
                    public void onFailure(retrofit2.Call<ApiResponse<DynamicConfigModel>> call, Throwable t) {
                    }
                });
    }

    /**
     * Logs the current label before the checks. It then opens the configured special-practice URL,
     * or the native special-practice guide.
     */
    @OnClick(2131302389)
    public void failPractice() {
        trackEvent(tvSpecialPractice.getText().toString());

        if (!isDatabaseReady()) {
            return;
        }

        if (!checkDownloadNeeded()) {
            reportChipClick(4);

            if (!TextUtils.isEmpty(specialPracticeUrl)) {
                WebActivity.enter(getContext(), specialPracticeUrl);
            } else {
                PracticeGuideSpecialActivity.enter(getActivity(), subjectType.value());
            }
        }
    }

    /***
     * 拖拽回调
     */
    @Override
    public void onSliding(float slidePercent) {
        if (slidePercent == 0f && !mDragTopLayout.isRefreshing()) {
            this.panelExpanded = false;
        }
        Log.d("Subject14Learn", "" + slidePercent);
    }

    /**
     * Shows the update steps one second after the first EXPANDED state; repeated EXPANDED states
     * are ignored until onSliding resets the flag.
     */
    @Override
    public void onPanelStateChanged(DragTopLayout.PanelState state) {
        if (state == DragTopLayout.PanelState.EXPANDED && !panelExpanded) {
            this.panelExpanded = true;
            mQuestionUpdateView.postDelayed(() -> showQuestionUpdate(), 1000);
        }
    }

    /**
     * Releases the player only while it is shown, then hides it.
     */
    @Override
    public void hideVideo() {
        if (videoPlayerView != null && videoPlayerView.getVisibility() == View.VISIBLE) {
            videoPlayerView.release();
            videoPlayerView.setVisibility(View.GONE);
        }
    }


    /**
     * Reloads the top picture so its height is computed again for the new screen width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        loadTopImage();
    }

    /**
     * Requests exam booking info for the current city, subject and car type. The booking view is
     * hidden when the data is missing or the place number is "0", and filled with dates and places
     * otherwise.
     */
    private void loadOrderExam() {
        CityInfo cityInfo = JKApplication.instance().getCityInfo();

        HashMap<String, Object> params = new HashMap<>();
        String cityId = (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityId())) ?
                cityInfo.getCityId() : "";
        params.put("city_id", cityId);
        params.put("course", subjectType.value());
        params.put("car_type", AppPrefs.common().getCarType());

        ApiClient.getApi().getOrderExamInfo(params).enqueue(new Callback<ApiResponse<CourseCourseInfo>>() {
            @Override
            public void onResponse(retrofit2.Call<ApiResponse<CourseCourseInfo>> call, Response<ApiResponse<CourseCourseInfo>> response) {
                if (response.body() == null) {
                    return;
                }
                if (response.body().getData() == null || "0".equals(response.body().getData().place_num)) {
                    if (orderExamView != null) {
                        orderExamView.setVisibility(View.GONE);
                    }
                } else {
                    if (orderExamView != null) {
                        orderExamView.setVisibility(View.VISIBLE);
                        orderExamView.setSubject(subjectType);
                        orderExamView.setExamDate(response.body().getData().start_date, response.body().getData().end_date);
                        orderExamView.setPlaceNum(response.body().getData().place_num);
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ApiResponse<CourseCourseInfo>> call, Throwable t) {

            }
        });
    }

    /**
     * Starts the download service and resets the download view's progress to 0, keeping the last
     * known status.
     */
    public void downloadQuestions(boolean isLoadOnlyWifi) {
        if (getActivity() != null) {
            DownloadQuestionService.start(getActivity(), isLoadOnlyWifi, false);
            if (downLoadQueView != null) {
                downLoadQueView.setStatus(downloadStatus, 0);
            }
        }
    }

    /**
     * Returns false, with a toast, while the question database is updating.
     */
    boolean isDatabaseReady() {
        if (JKApplication.instance().mIsDatabaseUpdating) {
            ToastUtils2.show("正在升级题库，请稍等...");
            return false;
        }
        return true;
    }

    /**
     * Returns true whenever it takes over the click: a download already running, no network, a
     * non-Wi-Fi prompt, or starting a Wi-Fi download. It returns false when the question bank
     * check fails or the service is already downloading, so the caller goes on.
     */
    public boolean checkDownloadNeeded() {
        boolean isAlreadyDownloadRecords = AppFlags.checkQuestionBank(AppPrefs.common().getCarType());

        if (isAlreadyDownloadRecords && !DownloadQuestionService.isDownloading()) {
            AppPrefs.common().putBoolean("KEY_ISALREADYDOWNLOADQUESTION", false);

            if (downloadStatus == 1) {
                ToastUtils2.showDownloading();
                return true;
            }

            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                ToastUtils2.show("请检查网络是否连接正常");
                return true;
            }

            if (!NetworkUtils.isWifiConnected(getContext())) {
                if (getActivity() != null) {
                    try {
                        // Choosing to start calls onPositiveButtonClicked with the download code,
                        // which downloads without the Wi-Fi-only limit.
                        JkDialogManager.showDialog(1, BaseTwoChoiceDialog.newInstance("温馨提示",
                                "当前为非Wi-Fi环境\n下载题库将消耗流量约6.1MB", "稍后再说", "开始下载",
                                new BaseTwoChoiceDialog.ChoiceClickListener() {
                                    @Override
                                    public void positiveClick() {
                                        super.positiveClick();
                                        Subject14FragmentLearn.this.onPositiveButtonClicked(downloadRequestCode);
                                    }
                                }));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return true;
            }

            // On Wi-Fi the download starts right away, limited to Wi-Fi.
            downloadQuestions(true);

            return true;
        }
        return false;
    }

    /**
     * The download code starts a download without the Wi-Fi-only limit; the exam code opens the
     * exam guide for the current subject.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == downloadRequestCode) {
            downloadQuestions(false);
        } else if (requestCode == examRequestCode) {
            Intent intent = new Intent(getActivity(), ExamGuideActivity.class);
            intent.putExtra(SUBJECT_KEY, subjectType.value());
            startActivity(intent);
        }
    }


    /**
     * Refreshes the VIP coupon status on every ReloadDataEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainRestartEvent(ReloadDataEvent reloadDataEvent) {
        loadVipCoupon();
    }

    /**
     * Sticky, so the last posted activity model is delivered as soon as the fragment registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLsjStyle(AnswerActivityModel answerActivityModel) {
        if (answerActView != null && answerActivityModel != null) {
            answerActView.bind(answerActivityModel);
        }
    }

    /**
     * Sticky, so a hide event posted before registration still hides the answer activity view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLsjNullStyle(LsjNullStyleEvent goneEvent) {
        if (answerActView != null) {
            answerActView.setVisibility(View.GONE);
        }
    }


}
