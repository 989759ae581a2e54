/*
 * Compound view that inflates the exam section layout and shows one of two modes for a chosen
 * course. The history mode charts the user's past mock-exam scores by date. The preview mode shows
 * fixed sample chart values, the user's avatar and a score marker that animates to a height
 * derived from a score. setExamData reads a JSON model stored in KVHelper under
 * "vip_ab_test_dialog" and picks preview only when that model's status is 1 and the user is not a
 * VIP. Both modes set the visibility of the same five sections, so a later call in the other mode
 * hides the first mode's sections. Taps on the entry button at the top go to the listener
 * registered with setOnStartExamClickListener.
 */
package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.account.AccountManager;
import cn.branonex.drivingtest.manager.VipManager;
import cn.branonex.drivingtest.model.CourseSubject;
import cn.branonex.drivingtest.model.VipABTestModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.vip.ExamResult;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.utils.AvatarUrlUtils;
import cn.branonex.drivingtest.utils.DateUtils;
import cn.branonex.drivingtest.utils.DisplayUtils2;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.drivingtest.widget.vip.ChartView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

/**
 * 考试part
 */

public class ExamPartView extends LinearLayout {
    private EnterCourseLayout courseLayout;
    private LinearLayout experienceStaticsLayout;
    private TextView scoreText;
    private TextView forecastText;
    private TextView examCountText;
    private TextView examScoreText;
    private VipLabelView vipLabelView;
    private TextView suggestText;
    private FrameLayout chartContainer;
    private ChartView chartView;
    private YScaleView yScaleView;
    private LinearLayout scoreLayout;
    private TextView hegeText;
    private LinearLayout headLayout;
    private RoundedImageView headImage;
    private TextView myScoreText;
    private LinearLayout vipAverageLayout;
    private LinearLayout emptyLayout;
    /**
     * Single animator reused for the head marker's top margin. It is created first in initView, so
     * isAnimating and onDetachedFromWindow find it present after construction.
     */
    private ValueAnimator animator;
    /**
     * Recorded in preview mode as the subject that matches the course code being shown.
     */
    private CourseSubject subject;
    /**
     * Receives taps on the entry button; while it is null, taps do nothing.
     */
    private OnStartExamClickListener startExamListener;

    /**
     * Course codes for setExamData. Only COURSE_1 is tested anywhere, so any other value, not just
     * COURSE_4, is treated as course four.
     */
    public static final int COURSE_1 = 1;
    public static final int COURSE_4 = 2;

    public ExamPartView(Context context) {
        super(context);
        initView(context);
    }

    public ExamPartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ExamPartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = 21)
    public ExamPartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Shared by every constructor: creates the animator, inflates the layout into this view, looks
     * up the children and wires the entry button. The show methods rely on these lookups, and only
     * headImage and myScoreText are null-checked later.
     */
    private void initView(Context context) {
        animator = new ValueAnimator();

        LayoutInflater.from(context)
                .inflate(R.layout.layout_exampartview, this);

        courseLayout = (EnterCourseLayout) findViewById(R.id.enterCourseLayout);

        experienceStaticsLayout = (LinearLayout) findViewById(R.id.experienceExamStaticsLayout);
        scoreText = (TextView) findViewById(R.id.tvScore);
        forecastText = (TextView) findViewById(R.id.tvForecast);
        examCountText = (TextView) findViewById(R.id.tvExamCount);
        examScoreText = (TextView) findViewById(R.id.tvExamScore);
        vipLabelView = (VipLabelView) findViewById(R.id.vipLableView);
        suggestText = (TextView) findViewById(R.id.tvSugress);
        chartContainer = (FrameLayout) findViewById(R.id.chartContainLayout);
        chartView = (ChartView) findViewById(R.id.charView);
        yScaleView = (YScaleView) findViewById(R.id.yScaleView);
        scoreLayout = (LinearLayout) findViewById(R.id.scoreLayout);
        hegeText = (TextView) findViewById(R.id.tvHege);
        // Fixed label for the pass line beside the chart. 90 is also the pass threshold that the
        // advice rules below use.
        hegeText.setText("90分\n合格");
        headLayout = (LinearLayout) findViewById(R.id.layoutHead);
        headImage = (RoundedImageView) findViewById(R.id.ivHead);
        myScoreText = (TextView) findViewById(R.id.tvMyExamScore);
        vipAverageLayout = (LinearLayout) findViewById(R.id.vipAverageLayout);
        emptyLayout = (LinearLayout) findViewById(R.id.emptyView);

        // The button's two labels are passed as escaped strings. The listener is read at tap time,
        // so a listener set after construction still takes effect.
        courseLayout.setContent("\u667a\u80fd\u6a21\u8003", "\u5f00\u59cb\u8003\u8bd5", new EnterCourseLayout.OnEnterClickListener() {
            @Override
            public void onEnterClick() {
                if(startExamListener != null) {
                    startExamListener.onStartExam();
                }
            }
        });
    }

    /**
     * The course code selects which of dataObject's two course blocks is read. dataObject may be
     * null, in which case only each mode's fixed parts are shown.
     */
    public void setExamData(int course, ExamResult dataObject) {
        // Links the Y scale to the score layout before either mode gives it Y values.
        yScaleView.setScoreView(scoreLayout);

        String abTestDialogData = KVHelper.getInstance().getStringValue("vip_ab_test_dialog",""); // vip ab test 数据
        VipABTestModel model = null;
        // An empty stored string leaves model null, which falls through to history mode.
        if(!TextUtils.isEmpty(abTestDialogData)){
            model = GsonHelper.getGson().fromJson(abTestDialogData,VipABTestModel.class);
        }

        if(model != null){
            // 判断是否是实验组
           if(model.status == 1 && !VipManager.getInstance().isVip()){
               showSmartExamData(course,dataObject);
           } else {
               showHistoryData(course,dataObject);
           }
        } else {
            // 非实验组 展示历史成绩
            showHistoryData(course, dataObject);
        }
    }

    /**
     * Starts from the empty state, with the chart hidden and the placeholder shown. It swaps to
     * the chart only when the course block has at least one score entry. The advice line is left
     * unchanged when dataObject or the course block is null.
     */
    private void showHistoryData(int course, ExamResult dataObject){
        experienceStaticsLayout.setVisibility(GONE);
        vipLabelView.setTitle("历史成绩");
        chartContainer.setVisibility(View.GONE);
        emptyLayout.setVisibility(VISIBLE);
        vipAverageLayout.setVisibility(GONE);
        headLayout.setVisibility(GONE);

        // 设置顶部数据
        if(dataObject != null){
            ExamResult.CourseInfo info = null;
            if(course == COURSE_1){
                info = dataObject.course1_info;
            } else {
                info = dataObject.course4_info;
            }

            if(info != null && info.score_list != null && info.score_list.size() > 0){
                ArrayList<Integer> scoreValues = new ArrayList<>();
                ArrayList<String> timeValues = new ArrayList<String>();
                // Builds parallel lists in which each entry adds its score and its answer time
                // formatted as month/day. This keeps the two lists the same length.
                for(int i=0;i<info.score_list.size();i++){
                    ExamResult.ScoreItem item = info.score_list.get(i);
                    scoreValues.add(item.score);
                    timeValues.add(DateUtils.formatTime(item.answer_time,"MM/dd"));
                }
                if(timeValues != null && timeValues.size() > 0 && scoreValues != null && scoreValues.size() > 0) {
                    if (scoreValues.size() == timeValues.size()) {
                        // The Y scale gets the same scores as the chart so that its labels match
                        // the plotted range.
                        yScaleView.setYValues(scoreValues);
                        chartView.setData(scoreValues, timeValues,true);
                        chartContainer.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(GONE);
                    }
                }
            }

            if(info != null){
                // Advice rule: fewer than five attempts shows how many remain, e.g. 2 attempts
                // gives 3. Otherwise an average below 90 points the user to the course material,
                // and 90 or above suggests one more mock exam.
                if(info.exam_times < 5){
                    suggestText.setText("专家建议: 你离成功还差"+(5 - info.exam_times)+"次模考");
                } else {
                    if(info.avg_score < 90){
                        suggestText.setText("专家建议: 骚年，去专家课程多看看知识点才是王道");
                    } else {
                        suggestText.setText("专家建议: 考神，再来一次模考，练练手吧");
                    }
                }
            }
        }
    }

    /**
     * Preview mode switches its sections on and fills the chart with six fixed sample values from
     * 30 to 100, labelled as attempts one to six. It then starts the avatar load and takes the
     * numbers from the course block. Whenever dataObject is present, the advice set from the
     * average is overwritten further down by text chosen from the attempt count and the displayed
     * score.
     */
    private void showSmartExamData(int course, ExamResult dataObject){
        experienceStaticsLayout.setVisibility(VISIBLE);
        vipLabelView.setTitle("智能模考 成绩概览");
        vipAverageLayout.setVisibility(VISIBLE);
        headLayout.setVisibility(VISIBLE);
        chartContainer.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(GONE);
        // The forecast label gets its prefix from subjectName, so it matches the course code.
        forecastText.setText(subjectName(course) + "预测");

        //设置图表数据
        ArrayList<Integer> values = new ArrayList<Integer>();
        values.add(30);
        values.add(50);
        values.add(80);
        values.add(90);
        values.add(95);
        values.add(100);
        ArrayList<String> reason = new ArrayList<String>();
        reason.add("第1次");
        reason.add("第2次");
        reason.add("第3次");
        reason.add("第4次");
        reason.add("第5次");
        reason.add("第6次");
        yScaleView.setYValues(values);
        chartView.setData(values, reason,true);

        // 设置头像
        UserInfo info = AccountManager.getInstance().getUserInfo();
        // The avatar is requested only when an account user exists. The bitmap arrives later in
        // the callback, after the rest of this method has already run.
        if(info != null){
            Glide.with(getContext())
                    .load(AvatarUrlUtils.getAvatarUrl(4,info.getAvatar()))
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Skips a null bitmap or a view without a context, so a late callback does
                    // nothing.
                    if (resource != null && getContext() != null) {
                        try {
                            if(headImage != null) {
                                headImage.setImageBitmap(resource);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        // 设置顶部数据
        if(dataObject != null){
            // examTimes stays 0 when the course block is null, and that drives the no-attempts
            // branch below.
            int examTimes = 0;
            ExamResult.CourseInfo info1 = null;
            if(course == COURSE_1){
                info1 = dataObject.course1_info;
                subject = CourseSubject.Subject_1;
            } else {
                info1 = dataObject.course4_info;
                subject = CourseSubject.Subject_4;
            }

            if(info1 != null){
                examTimes = info1.exam_times;
                examCountText.setText(info1.exam_times+"");
                examScoreText.setText(info1.avg_score+"");
                if(info1.exam_times < 5){
                    suggestText.setText("专家建议: 你离成功还差"+(5 - info1.exam_times)+"次模考");
                } else {
                    if(info1.avg_score < 90){
                        suggestText.setText("专家建议: 骚年，去专家课程多看看知识点才是王道");
                    } else {
                        suggestText.setText("专家建议: 考神，再来一次模考，练练手吧");
                    }
                }
            }

            int score = 0;
            if(info1 != null && info1.score_list != null && info1.score_list.size() > 0){
                // Only the first entry of score_list becomes the displayed score. With no entries,
                // score stays 0.
                score = info1.score_list.get(0).score;
            }
            // With no attempts the head marker is hidden and a generic prompt replaces the advice.
            // Otherwise the average written above is overwritten with the single score, and the
            // threshold of 90 picks the message.
            if(examTimes == 0){
                examScoreText.setText("-");
                suggestText.setText("VIP用户平均模考4次后，即可及格");
                headLayout.setVisibility(GONE);
            } else {
                headLayout.setVisibility(VISIBLE);
                examScoreText.setText(score+"");
                if(score >= 90){
                    suggestText.setText("一次过，优秀！再模考3次更稳哦");
                } else {
                    suggestText.setText("少年，再模考3次，就有希望合格哦");
                }
            }
            if(myScoreText != null) {
                // Marker position: the plot is 126dp tall and the marker 13dp. The margin is the
                // share of the plot above the score, plus 5dp, minus the marker height, clamped to
                // 0 through 126dp minus 13dp. At density 1: score 90 gives 12.6 + 5 - 13 = 4.6px;
                // score 0 gives 118, clamped to 113.
                int paddingTop = DisplayUtils2.dp2px(getContext(), 126);
                int headHeight = DisplayUtils2.dp2px(getContext(), 13);
                float margin = 0.0f;
                margin = (100 -score) * 1.0f / 100 * paddingTop;
                margin = margin + DisplayUtils2.dp2px(getContext(), 5) - headHeight;
                if(margin < 0.0f){
                    margin = 0.0f;
                }
                if(margin > paddingTop - headHeight){
                    margin = paddingTop - headHeight;
                }
                // Animates from the lowest allowed position up to the computed margin.
                animateHeadMargin(paddingTop - headHeight,margin);

                myScoreText.setText("我的成绩"+score+"分");
            }
            // Zero is read as no score and shows a dash, so a real score of 0 also shows a dash.
            if(score > 0) {
                scoreText.setText(score+"");
            } else {
                scoreText.setText("-");
            }
        }
    }

    /**
     * Callback for the entry button, called from its click handler.
     */
    public interface OnStartExamClickListener {
        void onStartExam();
    }

    public void setOnStartExamClickListener(OnStartExamClickListener listener){
        startExamListener = listener;
    }

    /**
     * Any course other than COURSE_1 gets the course-four name.
     */
    private String subjectName(int course) {
        return course == COURSE_1 ? "科一" : "科四";
    }

    /**
     * Cancels a running marker animation when the view leaves the window, so its updates stop
     * writing layout params.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && isAnimating()) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing while a run is in progress, so a second call during the one-second animation
     * keeps the first run's target.
     */
    private void animateHeadMargin(float start, float end){
        if(!isAnimating()) {
            animator.setDuration(1000);
            animator.setFloatValues(start, end);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float margin = (float) valueAnimator.getAnimatedValue();
                    if(headLayout != null){
                        // The cast requires headLayout to sit in a RelativeLayout in the inflated
                        // layout. topMargin is truncated to whole pixels.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
                        if(params != null) {
                            params.topMargin = (int) margin;
                            headLayout.setLayoutParams(params);
                        }
                    }
                }
            });
            animator.start();
        }
    }

    /**
     * Reports false when there is no animator, so callers need no null check of their own.
     */
    private boolean isAnimating() {
        return animator == null ? false : animator.isRunning();
    }
}
