/*
 * Shows the mock-exam landing screen for one subject: exam statistics, a completion ring, the user
 * card, a bottom banner and entry points to simulation, practice and web pages. Each onResume
 * refreshes the user card directly and hands computeStatistics to BackgroundExecutor. That method
 * reads exam records from DbAccessor and posts the totals back through runOnUiThread to
 * updateStatistics. initParams must set subject, and initViews must set dbAccessor, courseMode and
 * the views, before the first resume, because the worker reads them. Broadcasts handled in
 * doReceive can close the screen or refresh the user card.
 */
package cn.branonex.drivingtest.ui.question;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import cn.branonex.business.activity.BaseMMActivity;
import cn.branonex.business.fragment.ExamTipDialog;
import cn.branonex.business.model.BannerItem;
import cn.branonex.business.widget.MixedBannerView;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.app.AppFlags;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.exam.ExamAndScoreActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ExamScoreCalculator;
import cn.branonex.drivingtest.widget.MyCircleProgressView;
import cn.branonex.drivingtest.widget.RatioImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Map;

public class ExamGuideActivity extends BaseMMActivity implements View.OnClickListener {

    /**
     * Intent extra holding the subject's int value; initParams falls back to 1 when it is absent.
     */
    public static final String EXTRA_SUBJECT = "subject";

    private SubjectType subject;

    private DbAccessor dbAccessor;

    private TextView examCountView;

    private TextView examPassCountView;

    private TextView totalScoreView;

    private RatioImageView practice600View;

    private TextView answeredCountView;

    private MyCircleProgressView progressView;

    private MixedBannerView bottomBanner;

    private CircleImageView avatarView;

    private TextView nameView;

    private TextView detailView;

    /**
     * Completion percentage written by computeStatistics on the worker thread and read by
     * updateStatistics after the post to the UI thread, so 37 means 37 percent.
     */
    private long completionRate;

    /**
     * Course mode from the common preferences, clamped up to 1 in initViews; a value of 8 makes
     * computeStatistics count each right answer twice.
     */
    private int courseMode;

    /**
     * Passed to ExamActivity.enter for the full simulation; nothing in this class assigns it, so
     * it stays false here.
     */
    private boolean simulationEnabled = false;

    /**
     * Broadcast action that makes doReceive finish this screen.
     */
    public static final String ACTION_CLOSE_EXAM_GUIDE_ACTIVITY = "ACTION_CLOSE_EXAM_GUIDE_ACTIVITY";

    /**
     * Runs on the UI thread with the totals from computeStatistics. The average is divided only
     * when finalTotalScore is positive, which needs at least one counted record, so
     * finalScoreCount is never zero there. Integer division truncates: scores of 91 and 90 give
     * 181 / 2 = 90.
     */
    private void updateStatistics(final long finalExamCount, final long finalExamPassCount, final int finalTotalScore, final int finalScoreCount) {
        examCountView.setText(String.valueOf(finalExamCount));
        examPassCountView.setText(String.valueOf(finalExamPassCount));
        if (finalTotalScore > 0) {
            totalScoreView.setText(String.valueOf(finalTotalScore / finalScoreCount));
        } else {
            totalScoreView.setText("0");
        }

        answeredCountView.setText(String.valueOf(completionRate));

        // The ring takes a fraction, so a rate of 37 becomes 0.37; a zero or negative rate shows
        // an empty ring.
        if (completionRate > 0) {
            progressView.setPercent(completionRate / 100f);
        } else {
            progressView.setPercent(0.0);
        }
    }

    private void loadBottomBanner() {
        // Course 1 gets its own banner slot, and every other course value uses the course 4 slot.
        bottomBanner.bind(this, getCourse() == 1 ? "course1_moni_exam" : "course4_moni_exam");
    }

    private void loadStatisticsAsync() {
        BackgroundExecutor.getInstance().execute(() -> computeStatistics());
    }

    /**
     * Shows the profile only when the user is logged in and the stored info is present. Otherwise
     * the card falls back to a login prompt and the default avatar, which also replaces an avatar
     * left from an earlier login.
     */
    private void updateUserInfo() {
        UserInfo userInfo = getUserPref().getUserInfo();
        if (getUserPref().isLogin() && userInfo != null) {
            ImageLoader2.displayImage(userInfo.getAvatar(), avatarView);
            nameView.setText(userInfo.getNick());
            detailView.setText(userInfo.getReg_time());
        } else {
            nameView.setText("立即登录");
            detailView.setText("登陆后享有更多功能");
            avatarView.setImageResource(R.drawable.icon_student_avatar);
        }
    }

    /**
     * Runs off the UI thread. It reads all exam records for the subject and stores the
     * ordered-practice result counts under "totalNum" on every run. It then counts passes against
     * the pass score for the current course mode before posting the results to updateStatistics.
     */
    private void computeStatistics() {
        List<BisExamRecord> examRecords;
        examRecords = dbAccessor.getExamRecords(subject.databaseValue());
        Map<String, Integer> numMap = dbAccessor.getPracticeResultCount(subject.databaseValue(), PracticeMode.DTPracticeModeOrder);
        dbAccessor.saveNums("totalNum", numMap);
        int examGoodScore = ScoreUtils.getPassScore(getCommonPref().getCourseMode());
        long examCount = 0, passCount = 0;
        int totalScore = 0, scoreCount = 0;
        if (examRecords.size() > 0) {
            // average score is taken over the first five records only
            for (BisExamRecord record : examRecords) {
                // With six records scoring 90, 80, 100, 95, 85 and 70, only the first five are
                // summed, giving 450 over a count of 5.
                if (scoreCount >= 5) {
                    break;
                }
                totalScore += record.getExam_score();
                scoreCount++;
            }

            // In score mode a record passes on its stored exam score; otherwise its count of right
            // answers is compared.
            if (AppFlags.isExamScoreMode()) {
                for (BisExamRecord record : examRecords) {
                    if (record.getExam_score() >= examGoodScore) {
                        passCount += 1;
                    }
                }
            } else {
                for (BisExamRecord record : examRecords) {
                    int totalRightQuestion = record.getRightQuestions();
                    // For course mode 8 or subject 4 each right answer counts double, so against a
                    // pass score of 90, 45 right answers pass and 44 do not. In the other branch
                    // the right-answer count is compared to the pass score directly.
                    if (courseMode == 8 || subject == SubjectType.Subject_4) {
                        if (totalRightQuestion * 2 >= examGoodScore) {
                            passCount += 1;
                        }
                    } else {
                        if (totalRightQuestion >= examGoodScore) {
                            passCount += 1;
                        }
                    }
                }
            }
            examCount = (long) examRecords.size();
        }
        // Written on the worker thread before the post, so updateStatistics sees the new value.
        completionRate = ExamScoreCalculator.getCompletionRate(subject).intValue();
        // Copies the totals into final locals, because the lambda below can only capture
        // effectively final variables.
        final long finalExamCount = examCount, finalExamPassCount = passCount;
        final int finalTotalScore = totalScore, finalScoreCount = scoreCount;
        runOnUiThread(() -> updateStatistics(finalExamCount, finalExamPassCount, finalTotalScore, finalScoreCount));
    }

    @Override
    protected void doReceive(Intent intent) {
        // The exam-good action is registered but ignored. The login/VIP action refreshes the user
        // card so that a change in login state or profile shows up.
        if (intent != null && "cn.branonex.drivingtest.ACTION_EXAM_GOOD".equals(intent.getAction())) {
            // nothing to do for this action
        } else if (intent != null && ACTION_CLOSE_EXAM_GUIDE_ACTIVITY.equals(intent.getAction())) {
            finish();
        } else if (intent != null && "cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED".equals(intent.getAction())) {
            updateUserInfo();
        }
    }

    public int getCourse() {
        // Falls back to 1 when subject is not set, so banner and link choices still pick course 1.
        return (null != subject) ? subject.value() : 1;
    }

    @Override
    public String getNavTitle() {
        // Any subject other than Subject_1 gets the subject 4 title.
        if (subject == SubjectType.Subject_1) {
            return getString(R.string.subject_1_short) + getString(R.string.exam);
        } else {
            return getString(R.string.subject_4_short) + getString(R.string.exam);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_exam_guide;
    }

    @Override
    public void initParams() {
        super.initParams();
        subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));
    }

    @Override
    public void initViews() {
        super.initViews();

        // The DbAccessor comes from the application object, so the cast throws unless the
        // application is a JKApplication.
        dbAccessor = ((JKApplication) getApplication()).getDbAccessor();


        examCountView = findViewById(R.id.exam_time_view);
        examPassCountView = findViewById(R.id.exam_success_view);
        totalScoreView = findViewById(R.id.exam_total_view);
        practice600View = findViewById(R.id.practice_600_view);

        answeredCountView = findViewById(R.id.answered_count_view);
        progressView = findViewById(R.id.circle_view);
        practice600View.setOnClickListener(this);

        bottomBanner = findViewById(R.id.bottom_banner_view);
        bottomBanner.setWHRatio(3.3666666F);
        bottomBanner.setOnBannerCall(new MixedBannerView.OnBannerCall() {
            @Override
            public void onClick(BannerItem item) {

            }
        });

        avatarView = findViewById(R.id.iv_mine_coach_photo);
        nameView = findViewById(R.id.tv_mine_name);
        detailView = findViewById(R.id.tv_mine_detail);

        avatarView.setOnClickListener(this);
        nameView.setOnClickListener(this);
        detailView.setOnClickListener(this);

        findViewById(R.id.exam_guide_full_simulation).setOnClickListener(this);
        findViewById(R.id.practice_guide_view).setOnClickListener(this);
        findViewById(R.id.real_exam_view).setOnClickListener(this);
        findViewById(R.id.mock_tip).setOnClickListener(this);

        findViewById(R.id.right_content).setOnClickListener((v) -> {
            ExamAndScoreActivity.enter(ExamGuideActivity.this, getCourse());
        });

        // A stored mode that is zero or negative is treated as mode 1.
        courseMode = getCommonPref().getCourseMode();
        if (courseMode <= 0) {
            courseMode = 1;
        }

        setTitle(getNavTitle());

        //底部底标
        loadBottomBanner();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exam_guide_full_simulation:
                // ExamActivity.enter builds the Intent; the booleans passed are the simulation
                // flag and a fixed false.
                startActivity(ExamActivity.enter(this, subject.value(), simulationEnabled, false));
                break;
            case R.id.practice_guide_view:
                // Course 1 and every other course open different in-app pages through WebActivity.
                WebActivity.enter(this, getCourse() == 1 ? "superman://practice/vip3/beforeExamList?course=1" : "superman://practice/vip3/beforeExamList?course=4");
                break;
            case R.id.real_exam_view:
                // Real-exam web pages, one for course 1 and one shared by all other courses.
                WebActivity.enter(this, getCourse() == 1 ? "https://clto.cc/6JYFhQE8" : "https://clto.cc/aLrFhQEy");
                break;
            case R.id.mock_tip:
                // Clears JkDialogManager before adding the tip dialog, bound to the current
                // subject, with the argument 1.
                JkDialogManager.clear();
                ExamTipDialog dialog = ExamTipDialog.newInstance();
                dialog.setData(subject);
                JkDialogManager.addDialog(1, dialog);
                break;
            case R.id.practice_600_view:
                //速通600题
                WebActivity.enter(ExamGuideActivity.this, String.format("driving://vipCourse?course=%s&source=exam_guide", getCourse()));
                break;
            // A tap anywhere on the profile card goes to login, whether or not the user is already
            // logged in.
            case R.id.iv_mine_coach_photo:
            case R.id.tv_mine_detail:
            case R.id.tv_mine_name:
                LoginUtils.enterLogin(this);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scroll stops here and restarts in onResume, so the banner only animates while the
        // screen is in the foreground.
        bottomBanner.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login finished on another screen shows up on return, and the
        // statistics reload to include exams taken in the meantime.
        updateUserInfo();
        loadStatisticsAsync();
        bottomBanner.startAutoScroll();
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        // Subscribes to the three actions that doReceive handles.
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_EXAM_GOOD");
        intentFilter.addAction(ACTION_CLOSE_EXAM_GUIDE_ACTIVITY);
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_728_LOGIN_VIP_LOADED");
        return true;
    }
}
