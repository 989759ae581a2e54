package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ExamActivity;
import cn.branonex.drivingtest.ui.ExamResultActivity;
import cn.branonex.drivingtest.ui.PracticePagerAdapter;

/** The older mock exam (started by the start command) and the result page it opens. */
@RunWith(RobolectricTestRunner.class)
public class OlderExamScreensTest {
    private static final int[] OPTIONS = {R.id.practice_option_a, R.id.practice_option_b,
            R.id.practice_option_c, R.id.practice_option_d};

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    /** Taps a choice that is not in the answer of the question on screen. */
    static void answerWrong(ExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.question_layout);
        View page = ((PracticePagerAdapter) pager.getAdapter()).views.get(pager.getCurrentItem());
        BisQuestion question = exam.getCurrentQuestion();
        String letter = question.getAnswer().contains("A") ? "B" : "A";
        page.findViewById(OPTIONS[letter.charAt(0) - 'A']).performClick();
        if (question.getType() == 2) {
            page.findViewById(R.id.practice_page_submit).performClick();
        }
        Screens.settle(300);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sixWrongAnswersHandTheSubjectFourPaperInAndItsResultShows() {
        ExamActivity exam = CommentScreensTest.open(ExamActivity.class, new Intent().putExtra("km", 3));
        assertEquals("1/10", text(exam, R.id.title_label));
        for (int i = 0; i < 6; i++) {
            answerWrong(exam);
        }
        assertNotNull(Screens.dialog());
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您已错6题，即将自动交卷！"));
        CommentScreensTest.click(exam, "知道了");
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exam.isFinishing());

        ExamResultActivity result = CommentScreensTest.open(ExamResultActivity.class, next);
        assertEquals("您的成绩：0分", text(result, R.id.tv_exam_score));
        assertEquals("抱歉，您没有通过科目三考试，请再接再厉，早日通过考试！", text(result, R.id.tv_result_title));
        CommentScreensTest.click(result, "再考一次");
        assertEquals(3, shadowOf(result).getNextStartedActivity().getIntExtra("km", 0));
    }

    @Test
    public void leavingAfterAnAnswerAsksFirst() {
        ExamActivity exam = CommentScreensTest.open(ExamActivity.class, new Intent().putExtra("km", 1));
        answerWrong(exam);
        assertEquals("2/10", text(exam, R.id.title_label));
        CommentScreensTest.click(exam, "title_left_button");
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您已回答了1道题目，确定放弃本次考试吗？"));
        CommentScreensTest.click(exam, "否");
        assertFalse(exam.isFinishing());
        CommentScreensTest.click(exam, "title_left_button");
        CommentScreensTest.click(exam, "是");
        assertTrue(exam.isFinishing());
    }
}
