package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.AnalysisActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordDetailByTypeActivity;

/** The analysis of a finished mock exam: its questions by chapter, and the way to its wrong ones. */
@RunWith(RobolectricTestRunner.class)
public class AnalysisScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    /**
     * A subject-one mock exam as the exam screen saves it (questions in chapter order): the first
     * right, the third (chapter two's first) wrong unless all answered are right, the rest skipped.
     */
    static int savedExam(boolean allRight) {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        List<BisQuestion> questions = db.getQuestions(1);
        for (int i : new int[]{0, 3}) {
            BisQuestion q = questions.get(i);
            q.setAnswered(true);
            q.setChooses(new String[]{"0"});
            q.setRight(allRight || i == 0);
        }
        return (int) db.saveExamRecord(1, 600, allRight ? questions.subList(0, 1) : questions, 0);
    }

    private static AnalysisActivity analysisOf(int recordId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AnalysisActivity.enter(host, "考试分析", 1, recordId, false);
        return CommentScreensTest.open(AnalysisActivity.class, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void analysisGroupsTheAnsweredChaptersAndOpensAChaptersQuestions() {
        int recordId = savedExam(false);
        AnalysisActivity analysis = analysisOf(recordId);
        assertEquals("考试分析", analysis.getTitle().toString());
        LinearLayout groups = analysis.findViewById(R.id.contentLayout);
        // only the two chapters with answers are listed
        assertEquals(2, groups.getChildCount());
        View chapter = groups.getChildAt(0);
        assertEquals("道路交通安全法律、法规和规章", ((TextView) chapter.findViewById(R.id.que_type_title)).getText().toString());
        assertEquals("正确率33%", ((TextView) chapter.findViewById(R.id.que_type_rate)).getText().toString());
        assertEquals("共3题 答对1 答错0 未做2", ((TextView) chapter.findViewById(R.id.que_type_counts)).getText().toString());
        assertEquals("正确率0%", ((TextView) groups.getChildAt(1).findViewById(R.id.que_type_rate)).getText().toString());

        chapter.performClick();
        Intent byType = shadowOf(analysis).getNextStartedActivity();
        assertEquals(ExamRecordDetailByTypeActivity.class.getName(), byType.getComponent().getClassName());
        assertEquals(3, byType.getStringExtra("extra_ids").split(",").length);

        assertTrue(((TextView) analysis.findViewById(R.id.tvWrongCount)).getText().toString().startsWith("共"));
        CommentScreensTest.click(analysis, "wrongLayout");
        Intent wrong = shadowOf(analysis).getNextStartedActivity();
        assertEquals(ExamRecordDetailActivity.class.getName(), wrong.getComponent().getClassName());
        assertTrue(wrong.getBooleanExtra("only_wrong", false));
    }

    @Test
    public void anExamWithoutWrongAnswersHidesTheWrongQuestionsRow() {
        AnalysisActivity analysis = analysisOf(savedExam(true));
        assertEquals(View.GONE, analysis.findViewById(R.id.wrongLayout).getVisibility());
    }
}
