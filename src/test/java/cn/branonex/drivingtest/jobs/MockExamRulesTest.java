package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;
import cn.branonex.drivingtest.ui.vip.SprintExamActivity;

/** How the sprint exam draws its paper: the pools it takes from and the type quotas. */
@RunWith(RobolectricTestRunner.class)
public class MockExamRulesTest {

    @After
    public void forget() {
        AppPrefs.getInstance().putString("local_question_ids", "");
        AppPrefs.getInstance().putInt("sprint_share_state", 0);
        AppPrefs.getInstance().putLong("course_one_exam_time", 0);
        AppPrefs.getSprintPrefs().setSubject1ExamFeedback(false);
    }

    static List<Integer> ids(List<BisQuestion> questions) {
        List<Integer> ids = new ArrayList<>();
        for (BisQuestion q : questions) {
            ids.add(q.getQuestionId());
        }
        return ids;
    }

    @Test
    public void theSprintPaperOfSubjectOneTakesTheCitysLocalQuestionsToo() {
        AppPrefs.getInstance().putString("local_question_ids", "9,10");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprintExamActivity.class)
                .putExtra("subject", 1).putExtra("unfinished_priority", false);
        SprintExamActivity exam = Robolectric.buildActivity(SprintExamActivity.class, intent).setup().get();
        Screens.settle(1500);

        List<Integer> paper = ids(exam.mQuestionList);
        assertTrue(paper.contains(9));
        assertTrue(paper.contains(10));
        assertEquals(12, paper.size());
    }

    @Test
    public void randomQuestionsKeepToEachTypesQuotaAndSkipTheExcludedOnes() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        // subject four (course 3) holds 5 questions of type 1, 3 of type 0 and 2 of type 2
        List<BisQuestion> drawn = db.queryRandomQuestions(3, 3, 1, 5, "1001,1002", "");
        int type1 = 0;
        int type2 = 0;
        int type0 = 0;
        for (BisQuestion q : drawn) {
            assertFalse(q.getQuestionId() == 1001 || q.getQuestionId() == 1002);
            if (q.getType() == 1) {
                type1++;
            } else if (q.getType() == 2) {
                type2++;
            } else {
                type0++;
            }
        }
        assertTrue(type1 <= 3);
        assertEquals(1, type2);
        assertTrue(type0 <= 3);
    }

    @Test
    public void theMostOftenWrongQuestionsComeFirstUpToTheAskedNumber() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        db.recordAnswer(3, 1005, false);
        db.recordAnswer(3, 1006, false);
        db.recordAnswer(3, 1006, false);
        db.recordAnswer(3, 1007, true);

        assertEquals(List.of("1006", "1005"), db.queryWrongQuestionIds(3, 5));
        assertEquals(List.of("1006"), db.queryWrongQuestionIds(3, 1));
    }

    @Test
    public void afterTheExamDayTheSprintPageAsksOnceHowTheExamWent() {
        AppPrefs.getInstance().putInt("sprint_share_state", 1);
        AppPrefs.getInstance().putLong("course_one_exam_time", System.currentTimeMillis() - 3 * 86400000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprintTestActivity.class)
                .putExtra(SprintTestActivity.COURSETYPE, 1);
        SprintTestActivity sprint = Robolectric.buildActivity(SprintTestActivity.class, intent).setup().get();
        Screens.settle(300);
        // the plan and the mock exam give way to the question
        assertNull(Screens.find(sprint.getWindow().getDecorView(), "开始冲刺模考"));
        assertTrue(Screens.click(sprint, "btn_share_passexam"));
        assertEquals("恭喜!考神威武~ ~", ShadowToast.getTextOfLatestToast());
        assertTrue(AppPrefs.getSprintPrefs().isSubject1ExamFeedback());

        // told once: on the next visit neither answer can be given again
        SprintTestActivity again = Robolectric.buildActivity(SprintTestActivity.class, intent).setup().get();
        Screens.settle(300);
        assertFalse(again.findViewById(R.id.btn_share_passexam).isEnabled());
        assertFalse(again.findViewById(R.id.btn_share_fail).isEnabled());
    }
}
