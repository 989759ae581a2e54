package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.ExamScreensTest.answer;
import static cn.branonex.drivingtest.jobs.ExamScreensTest.page;
import static cn.branonex.drivingtest.jobs.ExamScreensTest.startExam;
import static cn.branonex.drivingtest.jobs.ExamScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;

import cn.branonex.business.activity.ExamResultActivity;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.question.ExamActivity;
import cn.branonex.drivingtest.widget.dialog.exam.ExamDialog;
import cn.branonex.drivingtest.ui.vip.VipExamGuideActivity;
import cn.branonex.drivingtest.ui.sprinttest.SprintTestActivity;

/** The mock exam's rules: answers and their marking, the fail limit, the timer and handing in. */
@RunWith(RobolectricTestRunner.class)
public class ExamRulesTest {

    private Application app;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        AppPrefs.getGuidePrefs().putBoolean("pref_exam_wrong_msg", false);
    }

    /** Letters that are not the question's answer: the other one of A and B, or two/one wrong options. */
    private static String[] wrongLetters(BisQuestion question) {
        List<String> answer = Arrays.asList(question.getAnswer().split(","));
        if (question.getType() == 0) {
            return new String[]{answer.contains("A") ? "B" : "A"};
        }
        String[] letters = {"A", "B", "C", "D"};
        String first = null;
        for (String letter : letters) {
            if (!answer.contains(letter)) {
                if (question.getType() == 1) {
                    return new String[]{letter};
                }
                if (first != null) {
                    return new String[]{first, letter};
                }
                first = letter;
            }
        }
        throw new AssertionError(question.getAnswer());
    }

    private static View decor(ExamActivity exam) {
        return exam.getWindow().getDecorView();
    }

    @Test
    public void aWrongAnswerShowsTheRightOneWithItsExplanationAndGoesToTheWrongBook() {
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 4, true, false));
        BisQuestion question = exam.mQuestionList.get(0);
        View page = page(exam, 0);

        String[] wrong = wrongLetters(question);
        answer(page, question, wrong);
        Screens.settle(800);

        assertTrue(question.isAnswered());
        assertFalse(question.isRight());
        // a wrong answer stays on its question
        assertEquals(0, exam.mViewpager.getCurrentItem());
        assertEquals("回答错误：" + String.join(",", wrong) + "，正确答案 " + question.getAnswer(),
                text(page, R.id.question_exam_result));
        assertEquals(View.VISIBLE, page.findViewById(R.id.question_exam_explain).getVisibility());
        assertEquals("详解：" + question.getRealComments(), text(page, R.id.question_exam_explain));
        assertFalse(page.findViewById(R.id.question_exam_option_a).isEnabled());
        assertEquals("✗ 1", text(decor(exam), R.id.wrongAnswerView));
        assertEquals(1, exam.wrongTimes);
        Screens.settle(300);
        boolean inWrongBook = false;
        for (BisQuestion wrongOne : JKApplication.instance().getDbAccessor().getWrongQuestions(3)) {
            inWrongBook |= wrongOne.getQuestionId() == question.getQuestionId();
        }
        assertTrue(inWrongBook);
    }

    @Test
    public void aMultipleChoiceQuestionTakesTwoOptionsOrMoreAndAnEarlyHandInScoresTheRightOnes() {
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 4, true, false));
        int position = 0;
        while (exam.mQuestionList.get(position).getType() != 2) {
            position++;
        }
        exam.mSheetGrid.performItemClick(null, position, position);
        Screens.settle(300);
        BisQuestion question = exam.mQuestionList.get(position);
        View page = page(exam, position);
        assertEquals("多选题", text(page, R.id.question_exam_type));
        assertEquals(View.VISIBLE, page.findViewById(R.id.question_exam_submit).getVisibility());

        String[] right = question.getAnswer().split(",");
        answer(page, question, right[0]);
        Screens.settle(300);
        assertEquals("本题为多选题", ShadowToast.getTextOfLatestToast());
        assertFalse(question.isAnswered());

        // the first option stays chosen; adding the second one gives the answer
        answer(page, question, right[1]);
        Screens.settle(300);
        assertTrue(question.isAnswered());
        assertTrue(question.isRight());
        assertEquals(View.GONE, page.findViewById(R.id.question_exam_submit).getVisibility());
        assertEquals(1, exam.rightTimes);
        assertEquals(2, exam.currentScore);

        // handing in early asks first
        assertTrue(Screens.click(exam, "交卷"));
        Screens.settle(300);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "当前考试成绩：2分"));
        assertTrue(Screens.click(exam, "现在交卷"));
        Screens.settle(500);
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        BisExamRecord record = JKApplication.instance().getDbAccessor().getExamRecords(3).get(0);
        assertEquals(result.getIntExtra("record_id", -1), record.getId());
        // two points a question of subject four
        assertEquals(2, record.getExam_score());
    }

    @Test
    public void subjectFourFailsOnceMoreThanTenPointsAreLostAndHandsInTheFailedPaper() {
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 4, true, false));
        int examsBefore = JKApplication.instance().getDbAccessor().getExamCount(3);
        for (int i = 0; i < 6; i++) {
            assertNull("no dialog before the sixth wrong answer", Screens.dialog());
            BisQuestion question = exam.mQuestionList.get(i);
            answer(page(exam, i), question, wrongLetters(question));
            Screens.settle(800);
            if (i == 4) {
                // ten points lost: the warning
                assertEquals("兄弟，你已经错了5题，再错就不及格了！", text(decor(exam), R.id.question_prompt));
            }
            if (i < 5) {
                assertTrue(Screens.click(exam, "下一题"));
                Screens.settle(300);
            }
        }
        // twelve points lost: with 90 to pass, the exam is failed
        assertEquals(12, exam.errorScore);
        assertNotNull(Screens.dialog());
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您本次考试成绩不合格"));

        assertTrue(Screens.click(exam, "现在交卷"));
        Screens.settle(500);
        // the first paper with wrong answers tells they went to the wrong book
        assertTrue(Screens.click(exam, "查看成绩"));
        Screens.settle(500);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(exam.mQuestionList.size(), result.getIntExtra("wrong_count", -1));
        List<BisExamRecord> records = JKApplication.instance().getDbAccessor().getExamRecords(3);
        assertEquals(examsBefore + 1, records.size());
        assertEquals(0, records.get(0).getExam_score());
        assertEquals(0, records.get(0).getRightQuestions());
    }

    /** Six wrong answers from the first question on, moving to the next after each but the last. */
    private static void failSubjectFour(ExamActivity exam) {
        for (int i = 0; i < 6; i++) {
            BisQuestion question = exam.mQuestionList.get(i);
            answer(page(exam, i), question, wrongLetters(question));
            Screens.settle(800);
            if (i < 5) {
                assertTrue(Screens.click(exam, "下一题"));
                Screens.settle(300);
            }
        }
    }

    @Test
    public void aRetakeShowsTheNewPaperAndFailsItAgainAfterTheUserWentOnWithTheFirst() {
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 4, true, false));
        failSubjectFour(exam);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您本次考试成绩不合格"));
        assertTrue(Screens.click(exam, "继续答题"));
        Screens.settle(300);
        // back to the first question, then hand in and take the exam again
        exam.mSheetGrid.performItemClick(null, 0, 0);
        Screens.settle(300);
        assertTrue(Screens.click(exam, "交卷"));
        Screens.settle(300);
        assertTrue(Screens.click(exam, "现在交卷"));
        Screens.settle(300);
        assertTrue(Screens.click(exam, "重新考试"));
        Screens.settle(1500);

        BisQuestion first = exam.mQuestionList.get(0);
        assertFalse(first.isAnswered());
        assertEquals(first.getRealQuestion(), text(page(exam, 0), R.id.question_exam_text));
        assertTrue(page(exam, 0).findViewById(R.id.question_exam_option_a).isEnabled());
        failSubjectFour(exam);
        assertNotNull(Screens.dialog());
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您本次考试成绩不合格"));
    }

    @Test
    public void theTimerPausesOnTheClockAndWhenTimeIsUpThePaperIsHandedIn() {
        ExamActivity exam = startExam(ExamActivity.class, ExamActivity.enter(app, 1, true, false));
        String running = text(decor(exam), R.id.abs_exam_time_text);
        assertTrue(running, running.startsWith("倒计时 44:"));

        // the clock pauses the exam until the user goes on
        assertTrue(Screens.click(exam, "abs_exam_time"));
        Screens.settle(300);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "退出考试"));
        String paused = text(decor(exam), R.id.abs_exam_time_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(paused, text(decor(exam), R.id.abs_exam_time_text));
        assertTrue(Screens.click(exam, "继续答题"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(paused, text(decor(exam), R.id.abs_exam_time_text));

        // 45 minutes for subject one
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(45));
        Screens.settle(300);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "考试时间已用完"));
        assertTrue(Screens.click(exam, "交卷"));
        Screens.settle(500);

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        // nothing answered: every question counts as wrong
        assertEquals(exam.mQuestionList.size(), result.getIntExtra("wrong_count", -1));
        assertTrue(exam.isFinishing());
    }

    @Test
    public void aTurnOfTheScreenWhilePausedLeavesNoEmptyDialogOverTheNewExam() {
        ActivityController<ExamActivity> controller =
                Robolectric.buildActivity(ExamActivity.class, ExamActivity.enter(app, 1, true, false)).setup();
        Screens.settle(1500);
        Screens.click(controller.get(), "我知道了");
        Screens.settle(300);
        assertTrue(Screens.click(controller.get(), "abs_exam_time"));
        Screens.settle(300);
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "退出考试"));

        // the screen is made anew, and its exam with it
        controller.recreate();
        Screens.settle(1500);
        ExamActivity exam = controller.get();
        assertNull(exam.getSupportFragmentManager().findFragmentByTag(ExamDialog.class.getName()));
        assertNull(Screens.dialog());
        // the new exam's clock runs
        String running = text(decor(exam), R.id.abs_exam_time_text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNotEquals(running, text(decor(exam), R.id.abs_exam_time_text));
    }

    @Test
    public void anOpenedSprintAsksForTheExamDateThenCountsDownToItAndStartsTheMockExam() {
        // as after a completed share
        AppPrefs.getInstance().putInt("sprint_share_state", 1);
        AppPrefs.getInstance().putLong("course_four_exam_time", 0);
        Intent intent = new Intent(app, SprintTestActivity.class).putExtra(SprintTestActivity.COURSETYPE, 4);
        SprintTestActivity sprint = Robolectric.buildActivity(SprintTestActivity.class, intent).setup().get();
        Screens.settle(300);
        assertEquals("成功开通", sprint.getTitle().toString());

        assertTrue(Screens.click(sprint, "设置考试时间"));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar inTenDays = Calendar.getInstance();
        inTenDays.add(Calendar.DAY_OF_MONTH, 10);
        picker.updateDate(inTenDays.get(Calendar.YEAR), inTenDays.get(Calendar.MONTH), inTenDays.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(300);

        assertEquals("考前冲刺", sprint.getTitle().toString());
        assertEquals("10天", ((TextView) sprint.findViewById(R.id.tv_day)).getText().toString());
        // the sprint's mock exam starts from its guide
        assertTrue(Screens.click(sprint, "开始冲刺模考"));
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(VipExamGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(4, guide.getIntExtra(VipExamGuideActivity.EXTRA_SUBJECT, 0));
        assertEquals("Sprint", guide.getStringExtra("open_type"));
    }
}
