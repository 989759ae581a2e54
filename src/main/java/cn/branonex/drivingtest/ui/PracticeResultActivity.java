/*
 * Shows the statistics screen after a practice session and lets the user share it. start passes a
 * parcelable result and a from-order-practice flag. onCreate binds the views, then initData reads
 * the extras, a stored tip model and two online-config models before showResult fills in counts,
 * score and rate and picks the buttons. Per-user counters in AppPrefs cap how often the VIP,
 * pass-card and ad entries appear. Sharing captures parts of the layout on an AsyncTask, opens a
 * channel dialog, and builds content from a cached ShareAllModel whose channel entries fall back
 * to a common share_info.
 */
package cn.branonex.drivingtest.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;
import cn.branonex.drivingtest.model.BusinessModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.ExamTipsModel;
import cn.branonex.drivingtest.model.ShareAllModel;
import cn.branonex.drivingtest.model.ShareParams;
import cn.branonex.drivingtest.model.VipAndBgbpTextModel;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.share.AdvertManager;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.BusinessLayoutView;
import cn.branonex.drivingtest.widget.CorrectRateView;

import com.android.volley.extend.GsonHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dratetia.clshare.api.DratetiaShareCallback;

import java.util.Map;
import java.util.Random;

/**
 * [练习统计]
 */
public class PracticeResultActivity extends BaseActivity {

    /**
     * Intent extra keys shared by start and initData. The result model stored under
     * EXTRA_RESULT_MODEL is read back as a Parcelable.
     */
    public static final String EXTRA_RESULT_MODEL = "PracticeResultModel";
    public static final String EXTRA_FROM_ORDER_PRACTICE = "extra_from_order_practice";

    @Bind(R.id.llMain)
    LinearLayout llMain;

    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.correctRateView)
    CorrectRateView correctRateView;
    @Bind(R.id.tvCourse)
    TextView tvCourse;
    @Bind(R.id.tvScore)
    TextView tvScore;
    @Bind(R.id.tvTotalCount)
    TextView tvTotalCount;
    @Bind(R.id.tvLeftCount)
    TextView tvLeftCount;

    //白色分享
    @Bind(R.id.llWhiteShare)
    LinearLayout llWhiteShare;
    @Bind(R.id.ivWhiteShareIcon)
    ImageView ivWhiteShareIcon;
    @Bind(R.id.tvWhiteShareText)
    TextView tvWhiteShareText;

    //全部做对
    @Bind(R.id.llAllRight)
    LinearLayout llAllRight;

    //未全部做对
    @Bind(R.id.llNoAllRight)
    LinearLayout llNoAllRight;
    @Bind(R.id.tvWrongTitle)
    TextView tvWrongTitle;
    @Bind(R.id.tvLiRangQuestion)
    TextView tvLiRangQuestion;

    //满分分享
    @Bind(R.id.ll_red_share_btn)
    LinearLayout mLlRedShareBtn;
    //专项练习
    @Bind(R.id.special_exercises_layout)
    LinearLayout mSpecialExercisesLayout;
    @Bind(R.id.line_bottom_special_exercises_layout)
    View lineBottomSpecialExercisesLayout;

    //分享截图
    @Bind(R.id.llMain_the_upper_part)
    FrameLayout llMainUpperPart;
    @Bind(R.id.llMain_the_upper_part2)
    FrameLayout llMainUpperPart2;
    @Bind(R.id.llMain_the_under_part)
    LinearLayout llMainUnderPart;
    @Bind(R.id.view_OrangeBg)
    View mViewOrangeBg;

    //专家课程
    @Bind(R.id.expertLayout)
    LinearLayout expertLayout;

    @Bind(R.id.businessLayout)
    BusinessLayoutView businessLayout;

    /**
     * Result passed in by start, or null when the extra is missing. In that case showResult draws
     * nothing, and the click handlers that check for null fall back to course 1.
     */
    private PracticeResultModel practiceResult;

    // 答对百分率
    private float correctRate;
    /**
     * True when every question in this session was answered correctly. showResult sets it, and the
     * share task later reads it to decide how much of the screen to capture.
     */
    private boolean allRight;
    private int answeredCount;

    private TextView tenQuestionTip;
    private TextView tenQuestionButton;

    // 广告相关
    private boolean showAdButton = true;
    /**
     * Ad card settings parsed from online config in initData. The field stays null when the config
     * value is empty, and then no ad card shows.
     */
    private BusinessModel businessModel;

    // VIP登录、未登录，保过登录、未登录, 相关文案
    private VipAndBgbpTextModel vipBgbpText;
    /**
     * Parsed lazily in share from the stored share_info_tag value and kept for later shares. Both
     * the channel dialog and shareToChannel read its practice_result_scene entries.
     */
    private ShareAllModel shareInfo;
    /**
     * Path of the composed image used by the image-type share path. shareToChannel hands it to
     * AdvertManager.buildAdvert and then resets it to an empty string.
     */
    private String shareImagePath;

    /**
     * Opens this screen from the given activity. fromOrderPractice enables the tip banner check in
     * initData.
     */
    public static void start(Activity context, PracticeResultModel model, boolean fromOrderPractice) {
        Intent intent = new Intent(context, PracticeResultActivity.class);
        intent.putExtra(EXTRA_RESULT_MODEL, model);
        intent.putExtra(EXTRA_FROM_ORDER_PRACTICE, fromOrderPractice);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failing inflate is only logged, and ButterKnife.bind below still runs against whatever
        // content view exists.
        try {
            setContentView(R.layout.activity_practiceresult);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binding has to follow setContentView, because the generated binder looks up every
        // required id in the inflated layout.
        ButterKnife.bind(this);

        // The toolbar becomes the action bar first, so the next line can enable the up arrow on
        // it.
        setSupportActionBar(findViewById(R.id.abs_toolbar));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("练习统计");

        initData();
    }

    /**
     * Works in a fixed order: the tip banner, then the two config models, and showResult last
     * because it reads businessModel and vipBgbpText.
     */
    private void initData() {
        tenQuestionTip = findViewById(R.id.tv_ten_question_tip);
        tenQuestionButton = findViewById(R.id.btn_ten_question_tip);
        practiceResult = getIntent().getParcelableExtra(EXTRA_RESULT_MODEL);

        boolean fromOrderPractice = getIntent().getBooleanExtra(EXTRA_FROM_ORDER_PRACTICE, false);

        // The tip banner is considered only for sessions launched from order practice, and only
        // when a tip model string has been stored.
        if (fromOrderPractice) {
            String tenQuestionModelString = getCommonPref().getString("key_answer_ten_ques_model", "");
            if (!TextUtils.isEmpty(tenQuestionModelString)) {
                try {
                    final ExamTipsModel examTipsModel = GsonHelper.getGsonInstance().fromJson(tenQuestionModelString, ExamTipsModel.class);
                    // The banner shows when the stored JSON parses and is_activity_period equals
                    // 1. Clicking it opens activity_url in WebActivity.
                    if (examTipsModel != null && examTipsModel.is_activity_period == 1) {
                        tenQuestionTip.setText(examTipsModel.exam_tips);
                        tenQuestionButton.setText("去看看");
                        findViewById(R.id.rl_notice_coach).setVisibility(View.VISIBLE);
                        findViewById(R.id.rl_notice_coach).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WebActivity.enter(PracticeResultActivity.this, examTipsModel.activity_url);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A JSON parse error hides the banner instead of letting the exception escape
                    // onCreate.
                    findViewById(R.id.rl_notice_coach).setVisibility(View.GONE);
                }
            }
        }

        // Both online-config values are optional JSON. An empty value leaves the field null, and
        // the dependent UI keeps its defaults: no ad card, and the built-in button labels.
        String businessString = ConfigManager.getInstance().getValue(this, "practice_business_data");
        if (!TextUtils.isEmpty(businessString)) {
            businessModel = GsonHelper.getGsonInstance().fromJson(businessString, BusinessModel.class);
        }

        String vipAndBgbpBtnStateModel = ConfigManager.getInstance().getValue(this, "exam_practive_vip_and_bgbp_text");
        if (!TextUtils.isEmpty(vipAndBgbpBtnStateModel)) {
            vipBgbpText = GsonHelper.getGsonInstance().fromJson(vipAndBgbpBtnStateModel, VipAndBgbpTextModel.class);
        }
        showResult();
    }


    /**
     * 展示统计结果
     */
    private void showResult() {
        // Without a result model the layout keeps its inflated defaults and no counters are
        // touched.
        if (practiceResult == null) {
            return;
        }

        // Users who are already VIP for this course do not see the expert course entry.
        if (VipSubjectStageAgent.getInstance().isVip(practiceResult.course) && expertLayout != null) {
            expertLayout.setVisibility(View.GONE);
        }

        int subject;
        // Course 1 maps to Subject_1. Every other course value, not only 4, maps to Subject_4 for
        // the database query.
        if (practiceResult.course == 1) { // 是否科一
            subject = SubjectType.Subject_1.databaseValue();
        } else {
            subject = SubjectType.Subject_4.databaseValue();
        }
        // Cumulative counts for this subject and practice mode come from the database under the
        // keys right, wrong and unanswered. The totals on screen therefore cover all sessions, not
        // just this one.
        Map<String, Integer> map = ((JKApplication) getApplication()).getDbAccessor()
                .getPracticeResultCount(subject, PracticeMode.valueOf(practiceResult.modeIndex));

        if (map != null) {
            int rightCount = map.get("right");
            int wrongCount = map.get("wrong");
            int unanswered = map.get("unanswered");

            // For example, right 120 and wrong 30 give 150 answered, and the first line shows 150.
            answeredCount = rightCount + wrongCount;

            tvTotalCount.setText(Html.fromHtml("累计共答题 <font color='#f9d749'>" + (rightCount + wrongCount) + "</font> 题"));
            tvLeftCount.setText(Html.fromHtml("剩余未做 <font color='#f9d749'>" + unanswered + "</font> 题"));

            // tvScore shows whatever OrderPracticeActivity.calculateCorrectRate returns for these
            // cumulative counts and this subject.
            int score = OrderPracticeActivity.calculateCorrectRate(rightCount, wrongCount, unanswered, subject);
            tvScore.setText(score + "");
        }

        // From here on, the values describe only this session and come from the model.
        tvTitle.setText("本次共答" + practiceResult.totalCount + "题");
        // The rate is a float fraction: 47 right of 50 gives 0.94. If totalCount and rightCount
        // are both 0, allRight is true and the float division yields NaN instead of throwing.
        allRight = practiceResult.rightCount == practiceResult.totalCount;
        correctRate = practiceResult.rightCount * 1.0f / practiceResult.totalCount;
        correctRateView.setPercent(correctRate);

        String courseName = (practiceResult.course == 1 ? "预测科一: " : "预测科四: ");
        tvCourse.setText(courseName);

        // An all-right result hides the white button and shows the all-right block. The orange
        // background is resized to 255dp with no bottom margin.
        if (allRight) {//全对
            StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "满分");
            llWhiteShare.setVisibility(View.GONE);
            llAllRight.setVisibility(View.VISIBLE);
            llNoAllRight.setVisibility(View.GONE);

            FrameLayout.LayoutParams orangeBgLayoutParams = (FrameLayout.LayoutParams) mViewOrangeBg.getLayoutParams();
            orangeBgLayoutParams.height = DensityUtils.dip2px(this, 255f);
            orangeBgLayoutParams.bottomMargin = 0;
            mViewOrangeBg.setLayoutParams(orangeBgLayoutParams);

        } else {//错题
            llWhiteShare.setVisibility(View.VISIBLE);
            llAllRight.setVisibility(View.GONE);
            llNoAllRight.setVisibility(View.VISIBLE);
            // The wrong count is totalCount minus rightCount: 50 minus 47 shows 3.
            tvWrongTitle.setText(Html.fromHtml("本次答错 <font color='#eb463d'>" + (practiceResult.totalCount - practiceResult.rightCount) + "</font> 题"));

            // The float rate is compared with the double 0.9. 47 of 50 (0.94) takes the pass
            // branch, and 40 of 50 (0.8) takes the fail branch.
            if (correctRate >= 0.9) {//合格
                StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "合格");
                ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_share);
                tvWhiteShareText.setText("炫耀一下");
                // A pass result hides the count label and goes straight to handleBgkCourse with
                // isPassResult true. If the pass card is capped, the share label set just above
                // stays instead of the comfort label.
                tvLiRangQuestion.setVisibility(View.GONE);

                // 保过卡按钮显示的次数
                boolean isBgkCourseButtonShow = handleBgkCourse(LoginUtils.isLoggedIn(),
                        AppPrefs.getUserPref().getInt("bgk_sure_pass_practice_result", 0), false, true);

                // 显示了 "保过" 按钮, 埋点
                if (isBgkCourseButtonShow) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "保过卡");
                }

            } else {//不合格
                // Clearing showAdButton here means the ad card below can appear only for passing
                // results that were not all right.
                showAdButton = false;

                tvLiRangQuestion.setVisibility(View.VISIBLE);
                tvLiRangQuestion.setText(practiceResult.countLabel);
                int vipCourseShowCount = AppPrefs.getUserPref().getInt("vip_sure_pass_practice_result", 0); // 顺序练习结果页，VIP按钮显示的次数
                boolean isLogin = LoginUtils.isLoggedIn();
                // The VIP button is tried first. The isVip argument is true only when the user is
                // VIP for this course outside the special period, and for a logged-in user that
                // blocks the button.
                boolean isVipCourseButtonShow = handleVipCourse(isLogin, vipCourseShowCount,
                        VipSubjectStageAgent.getInstance().isVip(practiceResult.course) && !VipSubjectStageAgent.getInstance().isSpecialPeriod());

                // 没有显示 "VIP" 按钮时，尝试显示 "保过" 按钮
                boolean isBgkCourseButtonShow = false;
                // The pass-card button is tried only when no VIP button showed. It is called with
                // isPassResult false, so a capped pass card ends on the comfort label.
                if (!isVipCourseButtonShow) {
                    int bgkShowCount = AppPrefs.getUserPref().getInt("bgk_sure_pass_practice_result", 0); // 顺序练习结果页，保过按钮显示的次数
                    isBgkCourseButtonShow = handleBgkCourse(isLogin, bgkShowCount, isVipCourseButtonShow, false);
                }

                // Exactly one of three events is logged, matching whichever button ended up in the
                // white share slot.
                if (!isVipCourseButtonShow) {
                    if (isBgkCourseButtonShow) {
                        // 显示了"保过"按钮(不合格)
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "保过卡");
                    } else {
                        // 显示了"安慰"按钮(不合格)
                        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "不合格");
                    }
                } else {
                    // 显示了"VIP"按钮(不合格)
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_page", "不合格(VIP)");
                }
            }
        }

        // The special practice entry shows only when the result carries question ids, which
        // onSpecialExercisesClick forwards.
        if (!TextUtils.isEmpty(practiceResult.ids)) {
            mSpecialExercisesLayout.setVisibility(View.VISIBLE);
            lineBottomSpecialExercisesLayout.setVisibility(View.VISIBLE);
        } else {
            mSpecialExercisesLayout.setVisibility(View.GONE);
            lineBottomSpecialExercisesLayout.setVisibility(View.GONE);
        }

        // The ad card needs course 4, a result that is not all right, and showAdButton still true.
        if (!allRight && practiceResult != null && practiceResult.course == 4 && showAdButton) { //只在科四, 展示.
            if (businessModel != null) {
                int examCount = AppPrefs.getInstance().getSubject4ExamCount();
                int adCount = AppPrefs.getUserPref().getAdCount();
                // The card shows only after enough course-4 exams and while under the stored cap.
                // With examMoreThanCount 5 and maxShowCount 3, an exam count of 6 and an ad count
                // of 2 show the card and store 3, which blocks it next time.
                if (examCount >= businessModel.examMoreThanCount && adCount < businessModel.maxShowCount) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_ad", "买车展示");
                    AppPrefs.getUserPref().setAdCount(++adCount);
                    // The ad card takes the white share button's place.
                    llWhiteShare.setVisibility(View.GONE);
                    businessLayout.setVisibility(View.VISIBLE);
                    businessLayout.showBusiness(businessModel);
                }
            }
        }
    }

    // 保过卡按钮
    private boolean handleBgkCourse(boolean isLogin, int bgkShowCount, boolean isVipCourseButtonShow, boolean isPassResult) {
        // Returns whether the pass-card button was shown. If the caller reports a VIP button, it
        // does nothing and returns false. Otherwise it shows the card while the lifetime count is
        // under 10 and today's count is under 3. Logged-in users also need the
        // prefs_vip_status_open flag to be false. When capped, pass results get the share label
        // and the others get the comfort label.
        boolean isBgkCourseButtonShow = false;
        boolean isVipOpen = AppPrefs.getInstance().getBoolean("prefs_vip_status_open", false);

        // The date string is appended to the preference key, so each calendar day starts a fresh
        // counter at 0.
        String todayDate = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        // Two counters gate the button: bgkShowCount is the lifetime count passed in, and this
        // value is today's count.
        long todayBgkShowCount = AppPrefs.getUserPref().getLong("show_bgk_course_btn_practice" + todayDate, 0);

        //"保过"按钮，今日显示次数大于等于3次不再显示
        if (!isVipCourseButtonShow) {//不显示vip按钮
            if (!isLogin) {
                // For example, a lifetime count of 9 and a today count of 2 show the card.
                // showBgbpButton then stores 10 and the next line stores 3, so neither limit lets
                // it show again.
                if (bgkShowCount < 10 && todayBgkShowCount < 3) {
                    showBgbpButton(bgkShowCount);
                    AppPrefs.getUserPref().putLong("show_bgk_course_btn_practice" + todayDate, todayBgkShowCount + 1);
                    isBgkCourseButtonShow = true;
                } else if (isPassResult) {
                    ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_share);
                    tvWhiteShareText.setText("炫耀一下");
                } else {
                    showComfortState();
                }
            } else if (bgkShowCount < 10 && !isVipOpen && todayBgkShowCount < 3) {
                showBgbpButton(bgkShowCount);
                AppPrefs.getUserPref().putLong("show_bgk_course_btn_practice" + todayDate, todayBgkShowCount + 1);
                isBgkCourseButtonShow = true;
            } else if (isPassResult) {
                ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_share);
                tvWhiteShareText.setText("炫耀一下");
            } else {
                showComfortState();
            }
        }

        return isBgkCourseButtonShow;
    }

    // VIP课程按钮
    private boolean handleVipCourse(boolean isLogin, int vipCourseShowCount, boolean isVip) {
        // Starts by assuming the button shows, and clears the flag in each fallback branch, which
        // sets the comfort label. The caps match the pass card: fewer than 10 lifetime shows and
        // fewer than 3 today, plus isVip false for logged-in users. A shown button raises both
        // counters.
        boolean isVipCourseButtonShow = true;
        String todayDate = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        long todayShowVipCourseCount = AppPrefs.getUserPref().getLong("show_vip_course_btn" + todayDate, 0);

        // 没有登录用户VIP入口显示次数少于10次,且今日显示次数小于3次，显示VIP入口
        if (!isLogin) {
            if (vipCourseShowCount < 10 && todayShowVipCourseCount < 3) {
                showVipCourseButton(vipCourseShowCount);
                AppPrefs.getUserPref().putLong("show_vip_course_btn" + todayDate, todayShowVipCourseCount + 1);
            } else {
                showComfortState();
                isVipCourseButtonShow = false;
            }
        } else { //登录的非VIP用户VIP入口显示次数少于10次,且今日显示次数小于3次，显示VIP入口
            if (vipCourseShowCount < 10 && !isVip && todayShowVipCourseCount < 3) {
                showVipCourseButton(vipCourseShowCount);
                AppPrefs.getUserPref().putLong("show_vip_course_btn" + todayDate, todayShowVipCourseCount + 1);
            } else {
                showComfortState();
                isVipCourseButtonShow = false;
            }
        }

        return isVipCourseButtonShow;
    }


    // 显示安慰按钮
    private void showComfortState() {
        ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_comfort);
        tvWhiteShareText.setText("我要安慰");
    }

    // 显示VIP按钮
    private void showVipCourseButton(int vipCourseShowCount) {
        // The built-in label is set first, then the configured vip_text overrides it when present.
        // onWhiteShareClick recognises either text.
        ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_crown);
        tvWhiteShareText.setText("获取VIP课程");

        if (vipBgbpText != null && !TextUtils.isEmpty(vipBgbpText.vip_text) && tvWhiteShareText != null) {
            tvWhiteShareText.setText(vipBgbpText.vip_text);
        }

        // Raises the lifetime counter that showResult reads from vip_sure_pass_practice_result on
        // the next visit, then draws attention with the shake.
        AppPrefs.getUserPref().putInt("vip_sure_pass_practice_result", vipCourseShowCount + 1);
        shakeWhiteShare();
    }

    // 显示保过按钮
    private void showBgbpButton(int bgkShowCount) {
        // Same label and counter pattern as the VIP button, but without the shake.
        ivWhiteShareIcon.setImageResource(R.drawable.exercise_icon_insured);
        tvWhiteShareText.setText("免费领取保过卡");

        if (vipBgbpText != null && !TextUtils.isEmpty(vipBgbpText.bgbp_text) && tvWhiteShareText != null) {
            tvWhiteShareText.setText(vipBgbpText.bgbp_text);
        }

        AppPrefs.getUserPref().putInt("bgk_sure_pass_practice_result", bgkShowCount + 1);
    }

    private void shakeWhiteShare() {
        // The rotation alternates between -7 and 7 degrees every tenth of the 1500 ms run. Each
        // swing therefore takes 150 ms, and the view ends back at 0.
        if (llWhiteShare != null) {
            //抖动动画
            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0f, 0f),
                    Keyframe.ofFloat(.1f, -7f),
                    Keyframe.ofFloat(.2f, 7f),
                    Keyframe.ofFloat(.3f, -7f),
                    Keyframe.ofFloat(.4f, 7f),
                    Keyframe.ofFloat(.5f, -7f),
                    Keyframe.ofFloat(.6f, 7f),
                    Keyframe.ofFloat(.7f, -7f),
                    Keyframe.ofFloat(.8f, 7f),
                    Keyframe.ofFloat(.9f, -7f),
                    Keyframe.ofFloat(1f, 0f)
            );
            ObjectAnimator shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(llWhiteShare, rotation);
            shakeAnimator.setDuration(1500);
            shakeAnimator.start();
        }
    }

    // 显示-安慰|炫耀一下，立即分享||显示-获取vip课程，进入vip课程列表||显示-{免费领取保过卡，进入web页面}
    public void onWhiteShareClick(View v) {
        // The action is chosen from the label text, so each branch must match the texts the show
        // methods write, whether built-in or configured.
        String checkString = tvWhiteShareText.getText().toString().trim();
        if ("获取VIP课程".equals(checkString) || (vipBgbpText != null && !TextUtils.isEmpty(vipBgbpText.vip_text) && vipBgbpText.vip_text.equals(checkString))) {
            openVipCourse();
            StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "获取VIP课程");
        } else if ("免费领取保过卡".equals(checkString) || (vipBgbpText != null && !TextUtils.isEmpty(vipBgbpText.bgbp_text) && vipBgbpText.bgbp_text.equals(checkString))) {
            // When an access token is present, it is appended as a query parameter to the
            // pass-card page address.
            String ac_token = getUserPref().getAcToken();
            String url;
            if (!TextUtils.isEmpty(ac_token)) {
                url = "https://promo.example/url/NLyFBDB?cl_needtoken=1&ac_token=" + ac_token;
            } else {
                url = "https://promo.example/url/NLyFBDB?cl_needtoken=1";
            }
            WebActivity.enter(this, url);
            StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "免费领取保过卡");
        } else {
            // Both the share and comfort labels lead to share; only the logged event differs.
            if ("炫耀一下".equals(checkString)) {
                StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "炫耀一下");
            } else {
                StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "我要安慰");
            }
            share();
        }
    }

    // 炫耀一下
    public void onRedShareClick(View v) {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "炫耀一下(满分)");
        share();
    }

    //巩固错题
    public void onEnterWrongClick(View v) {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "巩固错题");
        // Course defaults to 1 when there is no result model.
        MyFavoriteWithWrongActivity.enter(this, practiceResult != null ? practiceResult.course : 1);
    }

    //专项练习
    public void onSpecialExercisesClick(View v) {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "专项练习");
        if (practiceResult != null) {
            Intent intent = new Intent(this, ClassificationPracticeActivity.class);
            // Passes the subject value, the question ids, and countLabel, which showResult also
            // displays in tvLiRangQuestion.
            intent.putExtra("subject", SubjectType.fromValue(practiceResult.course).value());
            intent.putExtra("ids", practiceResult.ids);
            intent.putExtra("tag", practiceResult.countLabel);
            startActivity(intent);
        }
    }

    //专家课程
    public void onExpertCourseClick(View v) {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "专家课程");
        openVipCourse();
    }

    //vip课程，科目
    private void openVipCourse() {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "进入VIP课程");
        // Course defaults to 1 here too when the model is null.
        VipCourseActivity.enter(this, practiceResult != null ? practiceResult.course : 1, "顺序练习成绩页");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields through the generated binder.
        ButterKnife.unbind(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_top_ranks, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The menu item runs the same share flow as the buttons.
        if (id == R.id.menu_share) {
            StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "分享");
            share();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    public void share() {
        StatisticsUtils.onEvent(JKApplication.getInstance(), "704_share_scene", "答题统计 展示");
        ToastUtils.show(this, getString(R.string.get_ready_to_share));
        // The delegate is created lazily and kept in the inherited field for later shares.
        if (mShareDelegate == null) {
            mShareDelegate = new ShareHelper2(this);
        }
        if (shareInfo == null) {
            // When the stored string is empty, Gson returns null and the channel code treats that
            // as no configuration.
            shareInfo = GsonHelper.getGsonInstance().fromJson(KVHelper.getInstance().getStringValue("share_info_tag", ""), ShareAllModel.class);
        }
        new AsyncTask<String, String, ShareContent>() {

            // Holds the capture taken in onPreExecute so the background thread can save it.
            Bitmap shareBitmap;

            @Override
            protected ShareContent doInBackground(String... strings) {
                return buildShareResult(strings);
            }

            @Override
            protected void onPostExecute(ShareContent advertModel) {
                showShareDialog(advertModel);
            }

            @Override
            protected void onPreExecute() {
                // An all-right result captures both the upper and lower parts and merges them.
                // Other results capture only the upper part.
                if (allRight) {
                    Bitmap upperBitmap = BitmapUtils.captureView(llMainUpperPart);
                    Bitmap underBitmap = BitmapUtils.captureView(llMainUnderPart);
                    shareBitmap = BitmapUtils.merge(underBitmap, upperBitmap);
                } else {
                    shareBitmap = BitmapUtils.captureView(llMainUpperPart);
                }
            }

            protected ShareContent buildShareResult(String... strings) {

                // An empty path means saving failed. null is then returned, and onPostExecute
                // reports that with a failure toast.
                String shareToPath = BitmapUtils.saveToFile(PracticeResultActivity.this, shareBitmap, 3);

                ShareContent result = null;
                if (!TextUtils.isEmpty(shareToPath)) {
                    String clickMsg;

                    if (practiceResult.course == 1) {
                        SubjectType.Subject_1.databaseValue();
                    } else {
                        SubjectType.Subject_4.databaseValue();
                    }

                    int correctCount = practiceResult.rightCount;
                    int wrongCount = practiceResult.totalCount - practiceResult.rightCount;

                    // The message takes one of three forms, with a random percentage. nextInt(10)
                    // + 90 gives 90 to 99 for all right, and the mixed case adds 80 for 80 to 89.
                    if (wrongCount == 0) {
                        clickMsg = "我连续答对了" + correctCount + "道坑爹学车题，超过了" + (new Random().nextInt(10) + 90)
                                + "%的考生。想开车的还不赶紧一起来试试？～@ExampleApp ＃ExampleApp｜学车特轻松＃下载链接："
                                + AdvertManager.DOWNLOAD_URL;
                    } else if (correctCount == 0) {
                        clickMsg = "我连续答了" + wrongCount
                                + "道坑爹学车题，一题没对...憋笑，特难！不信你试试？@ExampleApp ＃ExampleApp｜学车特轻松＃下载链接："
                                + AdvertManager.DOWNLOAD_URL;
                    } else {
                        clickMsg = "我连续答了" + practiceResult.totalCount + "道坑爹学车题，超过了" + (new Random().nextInt(10) + 80)
                                + "%的考生。想开车的还不赶紧一起来试试？～@ExampleApp ＃ExampleApp｜学车特轻松＃下载链接："
                                + AdvertManager.DOWNLOAD_URL;
                    }
                    // Wraps the saved image path and the message into the content shown by the
                    // dialog.
                    result = AdvertManager.createAdvert(shareToPath, clickMsg);
                }
                return result;
            }

            protected void showShareDialog(ShareContent result) {
                if (result != null) {
                    if (mShareDelegate == null) {
                        mShareDelegate = new ShareHelper2(PracticeResultActivity.this);
                    }

                    // A channel click picks that channel's entry from practice_result_scene,
                    // falling back to the common share_info. It then either composes an image
                    // first or shares right away.
                    mShareDelegate.show(null, null, null, null, result, null, new ShareItemClickListener() {
                        @Override
                        public boolean onItemClick(View sender, int section, final ShareChannel item) {
                            StatisticsUtils.onEvent(JKApplication.getInstance(), "686_practice_result_click", "分享到" + item.label);
                            StatisticsUtils.onEvent(JKApplication.getInstance(), "704_share_scene", "答题统计 点击");
                            ShareAllModel.ShareInfo currentInfo = null;
                            switch (item) {
                                case Wechat:
                                    // In the Wechat case, a channel entry of type 3 needs a
                                    // mini_pro_path, and the common share_info is refused when its
                                    // type is 3. The other channels take the fallback without any
                                    // type check.
                                    if (shareInfo != null && shareInfo.practice_result_scene != null) {
                                        if (shareInfo.practice_result_scene.wechat_share_info != null) {
                                            currentInfo = shareInfo.practice_result_scene.wechat_share_info;
                                            // 小程序类型但没有路径时不使用
                                            if ("3".equals(currentInfo.type) && TextUtils.isEmpty(currentInfo.mini_pro_path)) {
                                                currentInfo = null;
                                            }
                                        } else {
                                            currentInfo = shareInfo.practice_result_scene.share_info;
                                            // 通用配置不使用小程序类型
                                            if (currentInfo != null && "3".equals(currentInfo.type)) {
                                                currentInfo = null;
                                            }
                                        }
                                    }
                                    break;
                                case WechatCircle:
                                case WechatFavorite:
                                    if (shareInfo != null && shareInfo.practice_result_scene != null) {
                                        currentInfo = shareInfo.practice_result_scene.timeline_share_info != null ? shareInfo.practice_result_scene.timeline_share_info : (shareInfo.practice_result_scene.share_info != null ? shareInfo.practice_result_scene.share_info : null);
                                    }
                                    break;
                                case QQ:
                                    if (shareInfo != null && shareInfo.practice_result_scene != null) {
                                        currentInfo = shareInfo.practice_result_scene.qq_share_info != null ? shareInfo.practice_result_scene.qq_share_info : (shareInfo.practice_result_scene.share_info != null ? shareInfo.practice_result_scene.share_info : null);
                                    }
                                    break;
                                case QZone:
                                    if (shareInfo != null && shareInfo.practice_result_scene != null) {
                                        currentInfo = shareInfo.practice_result_scene.qzone_share_info != null ? shareInfo.practice_result_scene.qzone_share_info : (shareInfo.practice_result_scene.share_info != null ? shareInfo.practice_result_scene.share_info : null);
                                    }
                                    break;
                                case Weibo:
                                    if (shareInfo != null && shareInfo.practice_result_scene != null) {
                                        currentInfo = shareInfo.practice_result_scene.sina_share_info != null ? shareInfo.practice_result_scene.sina_share_info : (shareInfo.practice_result_scene.share_info != null ? shareInfo.practice_result_scene.share_info : null);
                                    }
                                    break;
                            }

                            StatisticsUtils.onEvent(JKApplication.getInstance(), "704_share_scene_channel", "答题统计 " + item.label);

                            // A null choice skips sharing, and false is returned at the end.
                            if (currentInfo != null) {
                                String infoType = currentInfo.type;
                                // Type "2" composes an image. Image type "0" shares right away,
                                // "1" loads currentInfo.image with Glide, and any other value goes
                                // through BitmapUtils.loadShareImage. The share itself then happens
                                // later, so true is returned at once.
                                switch (infoType == null ? "" : infoType) {
                                    case "2":
                                        String imageType = currentInfo.image_type;
                                        switch (imageType == null ? "" : imageType) {
                                            case "0":
                                                shareToChannel(item);
                                                break;
                                            case "1":
                                                // Glide loads the configured image as a bitmap
                                                // asynchronously. The callback overlays it on a
                                                // capture of llMainUpperPart2 and then shares.
                                                Glide.with(PracticeResultActivity.this)
                                                        .load(currentInfo.image)
                                                        .asBitmap()
                                                        .into(new SimpleTarget<Bitmap>() {

                                                            @Override
                                                            public void onResourceReady(Bitmap glideBitmap, GlideAnimation<? super Bitmap> animation) {
                                                                onImageDecoded(glideBitmap, animation);
                                                            }

                                                            protected void onImageDecoded(final Bitmap glideBitmap, GlideAnimation<? super Bitmap> animation) {
                                                                if (glideBitmap != null) {
                                                                    Bitmap captureBitmap = BitmapUtils.captureView(llMainUpperPart2);
                                                                    shareImagePath = BitmapUtils.composeBitmap(captureBitmap, glideBitmap);
                                                                    shareToChannel(item);
                                                                    // The downloaded bitmap is recycled only after
                                                                    // shareToChannel has returned.
                                                                    if (!glideBitmap.isRecycled()) {
                                                                        glideBitmap.recycle();
                                                                    }
                                                                } else {
                                                                    // With no bitmap, the capture alone is saved and
                                                                    // shared.
                                                                    shareImagePath = BitmapUtils.saveBitmap(PracticeResultActivity.this, BitmapUtils.captureView(llMainUpperPart2));
                                                                    shareToChannel(item);
                                                                }
                                                            }
                                                        });
                                                break;
                                            default:
                                                // Other image types load through
                                                // BitmapUtils.loadShareImage, which receives the
                                                // whole share entry. The result is composed the same
                                                // way and recycled after sharing.
                                                BitmapUtils.loadShareImage(PracticeResultActivity.this, currentInfo, new BitmapUtils.BitmapCallback() {
                                                    @Override
                                                    public void onBitmap(final Bitmap bitmap) {
                                                        Bitmap captureBitmap = BitmapUtils.captureView(llMainUpperPart2);
                                                        shareImagePath = BitmapUtils.composeBitmap(captureBitmap, bitmap);
                                                        shareToChannel(item);
                                                        if (!bitmap.isRecycled()) {
                                                            bitmap.recycle();
                                                        }
                                                    }
                                                });
                                                break;
                                        }
                                        return true;
                                    default:
                                        // Non-image types share at once and report
                                        // shareToChannel's result.
                                        return shareToChannel(item);
                                }
                            }

                            return false;
                        }
                    });
                } else {
                    // null content, from a failed save, only shows a failure toast.
                    ToastUtils.show(PracticeResultActivity.this, "分享失败");
                }
            }
        }.execute();
    }

    private boolean shareToChannel(final ShareChannel item) {
        // The subject comes from comparing course with Subject_1.databaseValue(); any other value
        // uses Subject_4.
        SubjectType subject = practiceResult.course == SubjectType.Subject_1.databaseValue() ? SubjectType.Subject_1 : SubjectType.Subject_4;
        ShareParams shareParams = new ShareParams("", subject.databaseValue()).setType(3);
        ShareContent model;
        // Without a parsed practice_result_scene nothing is shared and false is returned. Each
        // case uses the channel entry first, then the common share_info, and returns false if both
        // are null.
        if (shareInfo != null && shareInfo.practice_result_scene != null) {
            switch (item) {
                case Wechat:
                    if (shareInfo.practice_result_scene.wechat_share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.wechat_share_info, shareImagePath, shareParams, false);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, false);
                    } else {
                        return false;
                    }

                    break;
                case WechatCircle:
                case WechatFavorite:
                    if (shareInfo.practice_result_scene.timeline_share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.timeline_share_info, shareImagePath, shareParams, false);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, false);
                    } else {
                        return false;
                    }

                    break;
                case QQ:
                    if (shareInfo.practice_result_scene.qq_share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.qq_share_info, shareImagePath, shareParams, false);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, false);
                    } else {
                        return false;
                    }
                    break;
                case QZone:
                    if (shareInfo.practice_result_scene.qzone_share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.qzone_share_info, shareImagePath, shareParams, false);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, false);
                    } else {
                        return false;
                    }
                    break;
                case Weibo:
                    if (shareInfo.practice_result_scene.sina_share_info != null) {
                        // The Weibo case is the only one built with true as the last buildAdvert
                        // argument.
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.sina_share_info, shareImagePath, shareParams, true);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, true);
                    } else {
                        return false;
                    }
                    break;
                // Any other channel uses the Wechat entry or the common fallback.
                default:
                    if (shareInfo.practice_result_scene.wechat_share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.wechat_share_info, shareImagePath, shareParams, false);
                    } else if (shareInfo.practice_result_scene.share_info != null) {
                        model = AdvertManager.buildAdvert(shareInfo.practice_result_scene.share_info, shareImagePath, shareParams, false);
                    } else {
                        return false;
                    }
                    break;
            }
            // Only a completed share logs events; errors and cancels are ignored.
            ShareHelper2.share(PracticeResultActivity.this, item, model, new DratetiaShareCallback() {
                @Override
                public void onComplete(Bundle bundle) {
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "704_share_scene", "答题统计 分享成功");
                    StatisticsUtils.onEvent(JKApplication.getInstance(), "704_share_scene_success", "答题统计 " + item.label);
                }

                @Override
                public void onError(int errorCode, String message) {
                }

                @Override
                public void onCancel() {
                }
            });
            // Cleared right after the share call, so the next share starts without a composed
            // image path.
            shareImagePath = "";
            return true;
        }
        return false;
    }
}
