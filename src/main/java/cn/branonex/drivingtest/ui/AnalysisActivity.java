/*
 * Shows how the answers of one exam record split across question categories, plus a row leading to
 * all wrong answers. onCreate reads the subject, record id and practice flag from the extras that
 * enter sets, and loads the record and its grouped questions from the database accessor.
 * showQuestionGroups then builds a counted summary view per group and adds only the groups with at
 * least one answered question. Tapping a group opens the per-type detail with that group's
 * comma-joined question ids. The wrong-answers row opens the record detail in wrong-only mode and
 * is hidden when the record has zero wrong questions.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailByTypeActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.widget.QueTypeView;

import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnalysisActivity extends BaseActionBarActivity {

    public final static String EXTRA_TITLE = "extra_title";
    public final static String EXTRA_COURSE = "extra_course";
    public final static String EXTRA_RECORD_ID = "extra_record_id";
    public final static String EXTRA_PRACTICE_FLAG = "extra_practice_flag";

    @Bind(R.id.contentLayout) LinearLayout contentLayout;
    @Bind(R.id.scrollView) ObservableScrollView scrollView;
    @Bind(R.id.tvWrongCount) TextView tvWrongCount;
    @Bind(R.id.wrongLayout) LinearLayout wrongLayout;
    @Bind(R.id.viewLine) View viewLine;

    private SubjectType course;
    private int recordId;

    private BisExamRecord examRecord;
    private boolean fromPractice;

    private Map<String, List<QueTypeModel>> questionGroups;

    private void showQuestionGroups(Map<String, List<QueTypeModel>> questionGroups) {
        // Groups are shown in the map's own iteration order.
        List<Map.Entry<String, List<QueTypeModel>>> entries = new ArrayList<>(questionGroups.entrySet());

        for (Map.Entry<String, List<QueTypeModel>> entry : entries) {

            final List<QueTypeModel> models = entry.getValue();

            if (models == null || models.size() <= 0) {
                continue;
            }

            QueTypeView typeView = new QueTypeView(this);

            final int total = models.size();
            int rightCount = 0, wrongCount = 0;
            for (QueTypeModel model : models) {
                // Unanswered questions are not counted. A right value other than 1 or 0 is counted
                // as neither, so it also ends up in notDoCount.
                if (!TextUtils.isEmpty(model.userAnswer)) {
                    // 1 marks a right answer, 0 a wrong one
                    if (model.right == 1) {
                        ++rightCount;
                    } else if (model.right == 0) {
                        ++wrongCount;
                    }
                }
            }

            // Example: 4 questions with 2 right and 1 wrong give notDoCount 1 and rightRate
            // (int)(2 * 1f / 4 * 100) = 50. The float factor keeps the division from truncating to
            // 0 before scaling.
            int notDoCount = total - wrongCount - rightCount;

            QueTypeModel extraModel = new QueTypeModel();
            extraModel.wrongCount = wrongCount;
            extraModel.rightCount = rightCount;
            extraModel.notDoCount = notDoCount;
            extraModel.rightRate = (int) (rightCount * 1f / total * 100);
            extraModel.totalCount = total;
            // Safe because empty groups were skipped above. The group's title is taken from its
            // first question.
            extraModel.title = models.get(0).title;
            typeView.bind(extraModel, fromPractice);

            typeView.setOnClickListener(v -> onTypeClick(models, v));

            // A group with no answered question is still bound, but it is never added to the
            // layout.
            if (total == notDoCount) {
                continue;
            }

            contentLayout.addView(typeView);
        }
    }

    /**
     * The subject is passed as an int, and onCreate turns it back into a SubjectType through
     * fromValue.
     */
    public static void enter(Activity context, String title, int subject, int record_id, boolean fromPractice) {
        Intent intent = new Intent(context, AnalysisActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_COURSE, subject);
        intent.putExtra(EXTRA_RECORD_ID, record_id);
        intent.putExtra(EXTRA_PRACTICE_FLAG, fromPractice);
        context.startActivity(intent);
    }


    private void openTypeDetail(String typeTitle, String ids) {
        Intent intent = new Intent(mContext, ExamRecordDetailByTypeActivity.class);
        intent.putExtra("subject", course.value());
        intent.putExtra("record_id", recordId);
        intent.putExtra("extra_ids", ids);
        intent.putExtra("extra_title", typeTitle);
        startActivity(intent);
    }


    /**
     * Builds a comma-separated string, for example ids "12" and "34" give "12,34". A null or empty
     * list returns "". Because the isEmpty check is on the accumulated string, an empty leading id
     * means the next id gets no comma before it.
     */
    private String joinQuestionIds(List<QueTypeModel> models) {
        String ids = "";
        if (models != null && models.size() > 0) {
            for (int now = 0; now < models.size(); ++now) {

                QueTypeModel model = models.get(now);

                if (TextUtils.isEmpty(ids)) {
                    ids = model.questionId;
                } else {
                    ids = ids + "," + model.questionId;
                }
            }
        }
        return ids;
    }

    /**
     * Receives a raw List whose first element is cast. The only caller passes a group that is
     * already known to be non-empty.
     */
    private void onTypeClick(List models, View v) {
        QueTypeModel model = (QueTypeModel) models.get(0);
        openTypeDetail(model.title, joinQuestionIds(models));
    }

    /**
     * False when no record was found, so in that case the wrong-answers row stays visible and
     * clickable.
     */
    private boolean hasNoWrongQuestions() {
        return examRecord != null && examRecord.getWrongQuestions() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analysis);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "强化弱项";
        }
        setTitle(title);

        // When the extras are absent, the subject defaults to 1 and the record id to 0.
        course = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_COURSE, 1));
        recordId = getIntent().getIntExtra(EXTRA_RECORD_ID, 0);

        fromPractice = getIntent().getBooleanExtra(EXTRA_PRACTICE_FLAG, false);

        examRecord = JKApplication.instance().getDbAccessor().getExamRecord(recordId, course.databaseValue());
        questionGroups = JKApplication.instance()
                .getDbAccessor()
                .getQuestionGroups(recordId + "", course.databaseValue());

        showQuestionGroups(questionGroups);

        if (examRecord != null) {
            tvWrongCount.setText("共" + examRecord.getWrongQuestions() + "道");
        }

        wrongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing when the record reports zero wrong questions.
                if (!hasNoWrongQuestions()) {
                    EventTracker.report(JKApplication.instance(), "692_subject_stat_click", "全部错题");

                    Intent intent = new Intent(mContext, ExamRecordDetailActivity.class);
                    intent.putExtra("subject", course.value());
                    intent.putExtra("record_id", recordId);
                    intent.putExtra("only_wrong", true);
                    startActivity(intent);
                }
            }
        });

        if (hasNoWrongQuestions()) {
            wrongLayout.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
