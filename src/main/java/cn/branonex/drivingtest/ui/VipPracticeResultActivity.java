package cn.branonex.drivingtest.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.UserManager;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.model.vip.VipPracticeData;
import cn.branonex.drivingtest.ui.vip.VipPayDialogActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StatisticsUtils;
import cn.branonex.drivingtest.widget.VipProgressContain;
import cn.branonex.drivingtest.widget.VipTitleView;

import java.util.List;

/**
 * Result page after VIP practice: progress, accuracy, remaining stages and questions,
 * knowledge-point counts, and a bouncing prompt to open VIP.
 */
public class VipPracticeResultActivity extends BaseActivity {

    private static final String EXTRA_COURSE = "extra_course";
    private static final String EXTRA_RATE = "extra_rate";

    private VipProgressContain progressContain;
    private VipTitleView titleView;
    private TextView queCountView;
    private TextView testCountView;
    private TextView leftStageView;
    private TextView leftQueCountView;
    private TextView leftTestCountView;
    private LinearLayout openLayout;

    private LinearLayout guideLayout;
    private float baseTranslationY;
    private ObjectAnimator raiseAnimator;
    private ObjectAnimator lowerAnimator;

    private int course = 1;

    private float rate = 0f;

    private List<StageInfo> chapters = null;

    private String questionIds = "";

    private long totalKnowledgePoints = 0;

    private long learnedKnowledgePoints = 0;

    /**
     * With CLEAR_TOP and SINGLE_TOP, a live instance is brought forward and receives onNewIntent
     * instead of being created again, so onNewIntent reads the new course and rate.
     */
    public static void start (Activity activity, int course, float rate) {
        Intent intent = new Intent(activity, VipPracticeResultActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_RATE, rate);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_practice_result);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 统计 进入结果页
        setTitle("第1课 答题统计");
        StatisticsUtils.onEvent(JKApplication.getInstance(), "704_vip_ab_click", "练习结果页展示人数");

        course = getIntent().getIntExtra(EXTRA_COURSE, 1);
        rate = getIntent().getFloatExtra(EXTRA_RATE, 0f);

        progressContain = findViewById(R.id.vpContain);
        titleView = findViewById(R.id.vipTitleView);
        titleView.setTitleText("更 多 V I P 特 权");
        queCountView = findViewById(R.id.tvQueCount);
        testCountView = findViewById(R.id.tvTestCount);
        leftStageView = findViewById(R.id.tvLeftStage);
        leftQueCountView = findViewById(R.id.tvLeftQueCount);
        leftTestCountView = findViewById(R.id.tvLeftTestCount);
        openLayout = findViewById(R.id.openLayout);
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 统计 开通VIP （A）
                 *   点击
                 */
                StatisticsUtils.onEvent(JKApplication.getInstance(), "704_vip_ab_test", "开通VIP（A）");
                // 统计 开通vip 点击
                StatisticsUtils.onEvent(JKApplication.getInstance(), "704_vip_ab_click", "练习结果页点击开通VIP");
                if (LoginUtils.isLogin()) {
                    VipPayDialogActivity.start(VipPracticeResultActivity.this, course, "", 10);
                } else {
                    LoginUtils.goLogin(VipPracticeResultActivity.this);
                }
            }
        });
        VipPracticeData.VipPracticeInfo info = UserManager.getInstance().getVipPracticeInfo();
        if (chapters == null) {
            chapters = UserManager.getInstance().getVipChapters();
        }

        if (info != null) {
            questionIds = info.question_ids;
            // 已做题目数
            int has = info.questionIdSet != null ? info.questionIdSet.size() : 0;
            // 剩余的课程
            queCountView.setText("累计答题：" + has + "道");
            // Stage total is the chapter count when there are at least 4 chapters, otherwise 5.
            // With 6 chapters at stage 2 this shows 4.
            int left = 0;
            if (chapters != null && chapters.size() >= 4) {
                left = chapters.size();
            } else {
                left = 5;
            }
            int stage = info.stage;
            leftStageView.setText("剩余专家课程：" + (left - stage) + "阶段");
            // 题库总数
            int totalCount = 0;
            int i = 0;
            if (chapters != null && chapters.size() > 0) {
                for (StageInfo vc : chapters) {
                    totalCount += vc.getQuestionCount();
                    i += vc.mAnsweredQuestionCount;
                }
            }
            // Remaining questions are the sum of chapter question counts minus the answered
            // counts. A sum of zero is raised to 1 before subtracting.
            if (totalCount == 0) {
                totalCount = 1;
            }
            leftQueCountView.setText((totalCount - i) + "道");
        }
        // The percentage is cut, not rounded: a rate of 0.876 shows "87".
        progressContain.setProgress(3, rate, (int) (rate * 100) + "", "答题正确率");
        // This must run after questionIds is read from info, because the background task counts
        // learned points from it.
        loadKnowledgeStats();
        guideLayout = findViewById(R.id.guideBugVipLayout);
        // The resting offset is captured before any animation so the loop always returns to it.
        baseTranslationY = guideLayout.getTranslationY();
        if (raiseAnimator == null) {
            // Raise then lower by 30 pixels. Each end starts the other, so the prompt bounces
            // until stopped.
            raiseAnimator = ObjectAnimator.ofFloat(guideLayout, "translationY", baseTranslationY, baseTranslationY - 30);
        }

        if (lowerAnimator == null) {
            lowerAnimator = ObjectAnimator.ofFloat(guideLayout, "translationY", baseTranslationY - 30, baseTranslationY);
        }
        raiseAnimator.setDuration(400);
        lowerAnimator.setDuration(400);
        raiseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (lowerAnimator != null) {
                    lowerAnimator.start();
                }
            }
        });
        lowerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (raiseAnimator != null) {
                    // The 700 ms pause applies from the second raise on. The first raise starts at
                    // once.
                    raiseAnimator.setStartDelay(700);
                    raiseAnimator.start();
                }
            }
        });

        if (raiseAnimator != null) {
            raiseAnimator.start();
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        course = intent.getIntExtra(EXTRA_COURSE, 1);
        rate = intent.getFloatExtra(EXTRA_RATE, 0f);
        progressContain.setProgress(3, rate, (int) (rate * 100) + "", "答题正确率");
        loadKnowledgeStats();
    }

    /**
     * Database counts run off the main thread. The fields are written in doInBackground and read
     * only in onPostExecute on the main thread.
     */
    private void loadKnowledgeStats() {
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... params) {
                // Course 1 maps to subject 1, and any other course value maps to subject 4.
                int subject = VipPracticeResultActivity.this.course == 1
                        ? SubjectType.Subject_1.databaseValue()
                        : SubjectType.Subject_4.databaseValue();
                learnedKnowledgePoints = JKApplication.getInstance().getDbAccessor().getKnowledgePointCount(questionIds, subject);
                totalKnowledgePoints = JKApplication.getInstance().getDbAccessor().countAllKnowledgePoints(subject);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (testCountView != null) {
                    testCountView.setText("学习考点：" + learnedKnowledgePoints + "个");
                }
                if (leftTestCountView != null) {
                    leftTestCountView.setText((totalKnowledgePoints - learnedKnowledgePoints) + "个");
                }
            }
        }.execute();
    }

    @Override
    protected void onDestroy() {
        // The fields are nulled after cancelling so the null checks in the end listeners stop the
        // loop.
        if (raiseAnimator != null) {
            raiseAnimator.cancel();
            raiseAnimator = null;
        }

        if (lowerAnimator != null) {
            lowerAnimator.cancel();
            lowerAnimator = null;
        }

        super.onDestroy();
    }
}
