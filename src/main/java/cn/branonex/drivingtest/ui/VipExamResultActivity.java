/*
 * Shows the score of the latest VIP mock exam for one course and prompts the user to open VIP.
 * onCreate reads the course from the launch intent and fills the progress widget and exam count
 * from the reached stage's first score. It then starts a background query whose count fills the
 * learned-points label. It also chains two animators that bounce the guide layout in an endless
 * loop, which onDestroy stops by cancelling and clearing them.
 */
package cn.branonex.drivingtest.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.player.util.KVHelper;
import cn.branonex.drivingtest.config.PrefKeys;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.syn.SyncManager;
import cn.branonex.drivingtest.widget.VipProgressContain;
import cn.branonex.drivingtest.widget.VipTitleView;

import java.util.List;

/**
 * VIP考试成绩页
 *
 */
public class VipExamResultActivity extends BaseActionBarActivity {

    /**
     * Intent key for the course number; enter writes it and onCreate reads it back, defaulting to
     * 1 when absent.
     */
    private final static String EXTRA_COURSE = "extra_course";
    private VipProgressContain progressContain;
    private VipTitleView titleView;
    private TextView testCountView;
    private TextView queCountView;
    /**
     * Course number from the intent: 1 selects subject one and any other value selects subject
     * four in loadLearnPointCount. It is also appended to the key of the stored table name.
     */
    private int course;


    public static void enter(Activity activity, int course) {
        Intent intent = new Intent(activity, VipExamResultActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        activity.startActivity(intent);
    }

    /**
     * Written on the AsyncTask worker thread and read in onPostExecute, which runs on the main
     * thread after doInBackground returns.
     */
    private long learnPointCount = 0;

    /**
     * Counts learned points off the main thread, then writes the count into testCountView; called
     * once from onCreate after the score views are set.
     */
    private void loadLearnPointCount() {
        new AsyncTask<String, String, Void>() {
            @Override
            protected Void doInBackground(String... strings) {
                int subject = 0;
                if (course == 1) {
                    subject = SubjectType.Subject_1.databaseValue();
                } else {
                    subject = SubjectType.Subject_4.databaseValue();
                }
                // The table name is kept per course under the prefix plus the course number, so
                // course 4 reads the prefix followed by "4"; an unset key passes the default to
                // the query.
                String tableName = KVHelper.getInstance().getStringValue(PrefKeys.VIP_STAGE_KEY_PREFIX + course, "");
                learnPointCount = JKApplication.instance().getDbAccessor().queryLearnPointCount(tableName, subject);


                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (testCountView != null) {
                    testCountView.setText("学习考点：" + learnPointCount + "个");
                }
            }
        }.execute();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exam_result);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("考试成绩");
        EventTracker.onEvent(JKApplication.instance(), "704_vip_ab_click", "模考成绩页展示");
        SyncManager.getInstance(VipExamResultActivity.this).sync();
        this.course = getIntent().getIntExtra(EXTRA_COURSE, 1);
        progressContain = findViewById(R.id.vpContain);
        titleView = findViewById(R.id.vipTitleView);
        titleView.setTitleText("智 能 模 考 为 你 网 罗");
        queCountView = findViewById(R.id.tvQueCount);
        testCountView = findViewById(R.id.tvTestCount);
        openLayout = findViewById(R.id.openLayout);
        cityView = findViewById(R.id.tvCity);
        cityView2 = findViewById(R.id.tvCity2);

        // Stays false when there is no reached stage, the score list is null or empty, or its
        // first entry is null; the progress widget is then reset to zero below.
        boolean hasData = false;
        VipInfo.CurrentStage stage = VipSubjectStageAgent.getInstance().getReachedStage();
        if (stage != null) {
            List<VipInfo.VipScore> vipScores = stage.score_list;
            if (vipScores != null && vipScores.size() > 0) {
                VipInfo.VipScore vipScore = vipScores.get(0);
                if (vipScore != null) {
                    // used_time is printed in seconds: values under 60 show only seconds, e.g. 45
                    // gives "45秒", while larger ones split into minutes and remainder, e.g. 125
                    // gives "2分5秒".
                    int timeValue = vipScore.used_time;
                    String timeValueStr = "";
                    if (timeValue < 60) {
                        timeValueStr = timeValue + "秒";
                    } else {
                        timeValueStr = (timeValue / 60) + "分" + (timeValue % 60) + "秒";
                    }
                    // Multiplying by 1f forces float division, so a score of 85 becomes 0.85
                    // rather than the integer result 0.
                    progressContain.setProgress(2, (vipScore.score * 1f) / 100, vipScore.score + "", timeValueStr);
                    hasData = true;
                }
            }
            // The exam count is set whenever a stage exists, even if it has no usable score.
            queCountView.setText("累计考试：" + stage.exam_times + "次");
        }
        if (!hasData) {
            progressContain.setProgress(2, 0, "0", "0分0秒");
        }
        loadLearnPointCount();
        openLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(JKApplication.instance(), "704_vip_ab_test", "开通VIP（A）");
                EventTracker.onEvent(JKApplication.instance(), "704_vip_ab_click", "模考成绩页开通VIP");
                // A logged-in user only gets the two tracked events from this click.
                if (!LoginUtils.isLoggedIn()) {
                    LoginUtils.toLogin(VipExamResultActivity.this);
                }
            }
        });
        guideBugVipLayout = findViewById(R.id.guideBugVipLayout);
        // Captured before the animators are built so both move relative to the layout's resting
        // offset, going 30 pixels up and back.
        originalTranslationY = guideBugVipLayout.getTranslationY();

        if (moveUpAnimator == null) {
            moveUpAnimator = ObjectAnimator.ofFloat(guideBugVipLayout, "translationY", originalTranslationY, originalTranslationY - 30);
        }
        if (moveDownAnimator == null) {
            moveDownAnimator = ObjectAnimator.ofFloat(guideBugVipLayout, "translationY", originalTranslationY - 30, originalTranslationY);
        }

        moveUpAnimator.setDuration(400);
        moveDownAnimator.setDuration(400);

        // The two listeners restart each other: the end of the upward move starts the downward
        // one.
        moveUpAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != moveDownAnimator) {
                    moveDownAnimator.start();
                }
            }
        });

        moveDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != moveUpAnimator) {
                    // The delay is set only here, so the first upward move runs at once and each
                    // later cycle is 400 ms up, 400 ms down, then a 700 ms pause.
                    moveUpAnimator.setStartDelay(700);
                    moveUpAnimator.start();
                }
            }
        });

        if (moveUpAnimator != null) {
            moveUpAnimator.start();
        }

        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null && !TextUtils.isEmpty(cityInfo.getCityName())) {
            cityView.setText(cityInfo.getCityName());
            cityView2.setText("大数据整合" + cityInfo.getCityName() + "考生易错题：");
        } else {
            cityView.setText("上海");
            cityView2.setText("大数据整合上海考生易错题");
        }
    }

    @Override
    protected void onDestroy() {
        // Android's cancel also fires onAnimationEnd, so cancelling a running moveUpAnimator
        // starts moveDownAnimator once. That one is cancelled right after, and since
        // moveUpAnimator is already null its listener does not restart anything.
        if (moveUpAnimator != null) {
            moveUpAnimator.cancel();
            moveUpAnimator = null;
        }
        if (moveDownAnimator != null) {
            moveDownAnimator.cancel();
            moveDownAnimator = null;
        }
        super.onDestroy();

    }

    private LinearLayout openLayout;
    private TextView cityView;
    private TextView cityView2;
    private LinearLayout guideBugVipLayout;
    private ObjectAnimator moveUpAnimator;
    private ObjectAnimator moveDownAnimator;
    private float originalTranslationY;
}
