package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.vip.SprintExamActivity;

/** How the sprint exam draws its paper: the pools it takes from and the type quotas. */
@RunWith(RobolectricTestRunner.class)
public class MockExamRulesTest {

    @After
    public void forget() {
        AppPrefs.getInstance().putString("local_question_ids", "");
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
}
