/*
 * Shows the result screen reached once every practice question has been answered. It shows a
 * subject label, the score, the days since first launch, the correct ratio and the best correct
 * streak. A progress panel grows to full height over two seconds. Subject, score and ratio arrive
 * through the intent extras written by enter(), and the streak comes from user preferences. The
 * share button captures the content frame on the main thread, saves it on a worker thread, then
 * opens a share sheet with the saved image. progressAnimator is created in onCreate before the
 * animation starts and is cancelled in onDestroy.
 */
package cn.branonex.drivingtest.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareItemClickListener;
import cn.branonex.drivingtest.share.ShareChannel;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.share.ShareUtils;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.DateUtils3;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/**
 * 完成全部题目统计展示页
 */
public class FinishAllQuestionActivity extends BaseActionBarActivity {

    /**
     * Extra keys shared by enter() and onCreate; when an extra is absent onCreate falls back to
     * subject 1, score 0 and ratio 0.
     */
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_SCORE = "score";
    public static final String EXTRA_CORRECTRATIO = "correctRatio";

    @Bind(R.id.statistic_subject)
    TextView mStatisticSubject;
    @Bind(R.id.statistic_score)
    TextView mStatisticScore;
    @Bind(R.id.statistic_msg)
    TextView mStatisticMsg;

    @Bind(R.id.tv_progress_first)
    TextView mTvProgressFirst;
    @Bind(R.id.tv_progress_second)
    TextView mTvProgressSecond;
    @Bind(R.id.tv_progress_third)
    TextView mTvProgressThird;

    @Bind(R.id.statistic_share_action)
    Button mStatisticShareAction;
    @Bind(R.id.contentLayout)
    FrameLayout mStatisticContent;
    @Bind(R.id.progressLayout)
    LinearLayout mProgressLayout;

    SubjectType subject;
    private int score;
    private int correctRatio;
    private int maxStreak;

    ShareHelper2 shareHelper;

    /**
     * Created in onCreate; cancelled in onDestroy only while still running.
     */
    private ValueAnimator progressAnimator;

    /**
     * Animates mProgressLayout's height from 0 to a fixed maximum over 2000 ms with ease-in-out
     * timing; if the view has no layout params nothing animates and the XML height stays.
     */
    private void startProgressAnimation(){
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProgressLayout.getLayoutParams();
        // With a density of 2.0 the 201 dp maximum is 402 px, so a fraction of 0.5 gives a height
        // of 201 px.
        final int maxHeight = DensityUtils.dip2px(this, 201.0F);
        if (layoutParams != null) {
            progressAnimator.setDuration(2000);
            progressAnimator.setFloatValues(0f,1f);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = (float) animation.getAnimatedValue();
                    // The cast truncates toward zero, and at fraction = 1 the height equals maxHeight
                    // exactly.
                    layoutParams.height = (int) (maxHeight * fraction);
                    // The params are reassigned on every frame so the parent re-lays out the panel
                    // at its new height.
                    mProgressLayout.setLayoutParams(layoutParams);
                }
            });
            progressAnimator.start();
        }
    }

    @Override
    protected void onBackPressedTemp(boolean fromClickView) {
        super.onBackPressedTemp(fromClickView);
    }

    public static void enter(Context context, int subject, int score, int correctRatio) {
        Intent intent = new Intent(context, FinishAllQuestionActivity.class);
        intent.putExtra(EXTRA_SUBJECT, subject);
        intent.putExtra(EXTRA_SCORE, score);
        intent.putExtra(EXTRA_CORRECTRATIO, correctRatio);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_all_question);

        // Both backgrounds are loaded via findViewById, so they do not depend on ButterKnife
        // binding.
        GlideImageLoader.getInstance().displayImage(FinishAllQuestionActivity.this, R.drawable.progress_bg, (ImageView) findViewById(R.id.content_img_bg1));
        GlideImageLoader.getInstance().displayImage(FinishAllQuestionActivity.this, R.drawable.progress_popover_bg, (ImageView) findViewById(R.id.content_img_bg2));

        // Must run before startProgressAnimation and the setText calls below, which all use bound
        // fields.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //标题
        setTitle(R.string.finish_all_question);

        // Without the extra, subject value 1 is assumed.
        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));
        score = getIntent().getIntExtra(EXTRA_SCORE, 0);
        correctRatio = getIntent().getIntExtra(EXTRA_CORRECTRATIO, 0);
        maxStreak = getUserPref().getMaxCorrectStreak();

        progressAnimator = new ValueAnimator();
        startProgressAnimation();

        // Any subject other than Subject_1 gets the second label.
        if (subject == SubjectType.Subject_1) {
            mStatisticSubject.setText("科一预测:");
        } else {
            mStatisticSubject.setText("科四预测:");
        }
        // 分数
        mStatisticScore.setText(score+"");

        // The stored launch time is divided by 1000, as is the current millisecond time, so
        // daysBetween receives both values in the same units; a missing preference gives 0.
        long firstStartTime = AppPrefs.getInstance().getLong("first_app_launched_time", 0L) / 1000;
        int totalDays = DateUtils3.daysBetween(firstStartTime, System.currentTimeMillis() / 1000);
        // A result of 0 or less is shown as 1, so the first day reads as day 1.
        totalDays = totalDays > 0 ? totalDays : 1;
        mTvProgressFirst.setText("这是你在驾考通的第" + totalDays + "天");
        mTvProgressSecond.setText("答题正确率" + correctRatio + "%");
        mTvProgressThird.setText("最高连续答对" + maxStreak + "题");

        // 分享
        mStatisticShareAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(JKApplication.instance(), "688_practice_complete_all_result", "点击分享");
                share();
            }
        });
    }

    /**
     * The button is hidden before execute() because AsyncTask runs onPreExecute, and with it the
     * screenshot, synchronously inside execute(); showing it again after execute() returns
     * therefore keeps the button out of the captured image.
     */
    private void share() {
        if (mStatisticShareAction != null) {
            mStatisticShareAction.setVisibility(View.INVISIBLE);
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper2(this);
        }
        // Runs without parameters; the bitmap is captured on the main thread and only the file
        // save happens in doInBackground.
        new AsyncTask<String, String, ShareContent>() {
            Bitmap screenshot;

            @Override
            protected void onPreExecute() {
                ToastUtils2.show(getString(R.string.get_ready_to_share));
                screenshot = BitmapUtils.captureView(mStatisticContent);
            }

            @Override
            protected ShareContent doInBackground(String... params) {

                // An empty or null path means the save failed, and onPostExecute then shows the
                // failure toast.
                String path = BitmapUtils.saveBitmap(FinishAllQuestionActivity.this, screenshot, 3);
                if (TextUtils.isEmpty(path)) {
                    return null;
                }
                return ShareUtils.createImageShare(path, "");
            }

            @Override
            protected void onPostExecute(ShareContent shareContent) {
                if (shareContent != null) {
                    // shareHelper is created lazily here too, so a null helper never reaches
                    // show().
                    if (shareHelper == null) {
                        shareHelper = new ShareHelper2(FinishAllQuestionActivity.this);
                    }

                    shareHelper.show(null, null, null, null, shareContent, null, new ShareItemClickListener() {
                        @Override
                        public boolean onItemClick(View view, int channel, ShareChannel shareItem) {
                            // Each chosen channel is logged with its label under the same event
                            // used for the share click.
                            EventTracker.onEvent(JKApplication.instance(), "688_practice_complete_all_result", "分享到" + shareItem.label);
                            return false;
                        }
                    });
                } else {
                    ToastUtils2.show("分享失败");
                }
            }
        }.execute();

        if (mStatisticShareAction != null) {
            mStatisticShareAction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Safe to call before onCreate has created the animator, since both checks handle null.
     */
    private void cancelProgressAnimation(){
        if(progressAnimator != null){
            if(isProgressAnimating()){
                progressAnimator.cancel();
            }
        }
    }

    private boolean isProgressAnimating(){
        if(progressAnimator == null){
            return false;
        }
        return progressAnimator.isRunning();
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so the update listener stops resizing the panel once
        // the screen is going away.
        cancelProgressAnimation();
        super.onDestroy();
    }
}
