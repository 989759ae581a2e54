package cn.branonex.business.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.utils.ScoreUtils;

import java.util.List;

/**
 * Result of a finished exam: the score of the saved record ("record_id") of the subject
 * ("course"), whether it passes, and how many questions were wrong ("wrong_count", unanswered
 * ones included). "再考一次" starts a new exam of the same kind ("isModelTest",
 * "unfinishedPriority").
 */
public class ExamResultActivity extends BaseActionBarActivity {
    public static final String EXTRA_COURSE = "course";
    public static final String EXTRA_RECORD_ID = "record_id";
    public static final String EXTRA_UNFINISHED_PRIORITY = "unfinishedPriority";
    public static final String EXTRA_WRONG_COUNT = "wrong_count";
    public static final String EXTRA_IS_MODEL_TEST = "isModelTest";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_exam_result);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("考试成绩");

        final int course = getIntent().getIntExtra(EXTRA_COURSE, SubjectType.Subject_1.value());
        int recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, -1);
        int wrongCount = getIntent().getIntExtra(EXTRA_WRONG_COUNT, 0);
        final boolean modelTest = getIntent().getBooleanExtra(EXTRA_IS_MODEL_TEST, false);
        final boolean unfinishedPriority = getIntent().getBooleanExtra(EXTRA_UNFINISHED_PRIORITY, false);

        BisExamRecord record = findRecord(SubjectType.fromValue(course), recordId);
        int score = record != null ? record.getExam_score() : 0;
        boolean passed = score >= ScoreUtils.getPassScore(getCommonPref().getLicenseType());

        TextView title = findViewById(R.id.exam_result_title);
        title.setText(passed ? "恭喜，考试合格" : "很遗憾，考试不合格");
        title.setTextColor(passed ? Color.parseColor("#378FFF") : Color.parseColor("#FF4A4A"));
        ((TextView) findViewById(R.id.exam_result_score)).setText(score + "分");
        String detail = record != null
                ? String.format("共%d题，答对%d题，答错或未答%d题", record.getTotalQuestions(), record.getRightQuestions(), wrongCount)
                : String.format("答错或未答%d题", wrongCount);
        ((TextView) findViewById(R.id.exam_result_detail)).setText(detail);

        findViewById(R.id.exam_result_retry).setOnClickListener(v -> {
            startActivity(ExamActivity.enter(this, course, modelTest, unfinishedPriority));
            finish();
        });
        findViewById(R.id.exam_result_back).setOnClickListener(v -> finish());
    }

    /** The saved exam record with the id, or null. */
    private static BisExamRecord findRecord(SubjectType subject, int recordId) {
        if (subject == null || recordId < 0) {
            return null;
        }
        List<BisExamRecord> records = JKApplication.instance().getDbAccessor().getExamRecords(subject.databaseValue());
        if (records != null) {
            for (BisExamRecord record : records) {
                if (record.getId() == recordId) {
                    return record;
                }
            }
        }
        return null;
    }
}
