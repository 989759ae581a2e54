package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.page;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.question.OrderPracticeActivity;
import cn.branonex.drivingtest.ui.question.QuestionFragmentForExam;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;

/** The rules the practice screens rest on: answers, favourites, the wrong book, progress. */
@RunWith(RobolectricTestRunner.class)
public class PracticeRulesTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
        AppPrefs.online().putInt("auto_delete_error_after_times", 0);
    }

    private OrderPracticeActivity openOrder(SubjectType subject) {
        return open(OrderPracticeActivity.class, OrderPracticeActivity.getIntentInstance2(app, subject.value()));
    }

    private static void goTo(OrderPracticeActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.practice_viewpager)).setCurrentItem(position, false);
        Screens.settle(300);
    }

    @Test
    public void aMultipleChoiceIsRightOnlyWithAllItsLettersTickedAndSubmitted() {
        OrderPracticeActivity activity = openOrder(SubjectType.Subject_4);

        // Second question of subject four: fog on the motorway, right answer A and D.
        goTo(activity, 1);
        View page = page(activity);
        assertEquals("多选题", text(page, R.id.question_exam_type));
        page.findViewById(R.id.question_exam_option_a).performClick();
        page.findViewById(R.id.question_exam_option_d).performClick();
        assertEquals("", text(page, R.id.question_exam_result));
        page.findViewById(R.id.question_exam_submit).performClick();
        Screens.settle(300);
        assertEquals("回答正确：A,D", text(page, R.id.question_exam_result));
        assertEquals(View.GONE, page.findViewById(R.id.question_exam_submit).getVisibility());

        // Last question: braking after wading through water, right answer A and B.
        goTo(activity, 9);
        page = page(activity);
        page.findViewById(R.id.question_exam_option_a).performClick();
        page.findViewById(R.id.question_exam_option_c).performClick();
        page.findViewById(R.id.question_exam_submit).performClick();
        Screens.settle(300);
        assertEquals("回答错误：A,C，正确答案 A,B", text(page, R.id.question_exam_result));
        assertEquals(1, db.getWrongCount(3));
    }

    @Test
    public void orderPracticeReopensAtTheLastPageWithTheAnswersGiven() {
        OrderPracticeActivity first = openOrder(SubjectType.Subject_1);
        page(first).findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1500);
        first.finish();
        Screens.settle(300);

        OrderPracticeActivity again = openOrder(SubjectType.Subject_1);

        assertEquals(1, ((ViewPager) again.findViewById(R.id.practice_viewpager)).getCurrentItem());
        View answered = null;
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionFragmentForExam && ((QuestionFragmentForExam) fragment).getPagerPosition() == 0) {
                answered = fragment.getView();
            }
        }
        assertNotNull(answered);
        assertEquals("回答正确：B", text(answered, R.id.question_exam_result));
        assertFalse(answered.findViewById(R.id.question_exam_option_a).isEnabled());
    }

    @Test
    public void theStarKeepsTheQuestionInTheFavouritesUntilTakenOff() {
        OrderPracticeActivity activity = openOrder(SubjectType.Subject_1);
        View star = activity.findViewById(R.id.mFavoriteView_layout);

        star.performClick();
        Screens.settle(500);
        assertEquals("★ 已收藏", text(activity.getWindow().getDecorView(), R.id.practice_bar_favorite));
        assertEquals(1, db.getFavoriteQuestionCount(1));

        star.performClick();
        Screens.settle(500);
        assertEquals("☆ 收藏", text(activity.getWindow().getDecorView(), R.id.practice_bar_favorite));
        assertEquals(0, db.getFavoriteQuestionCount(1));
    }

    @Test
    public void aWrongQuestionLeavesTheBookOnlyOnceAnsweredRightAsOftenAsSet() {
        db.addWrongQuestion(1, 2);
        db.recordAnswer(1, 2, true);
        Intent intent = new Intent(app, WrongQuestionPracticeActivity.class).putExtra("subject", 1).putExtra("fromType", 1);

        // Off (0): a right answer keeps the question in the book.
        WrongQuestionPracticeActivity off = open(WrongQuestionPracticeActivity.class, intent);
        page(off).findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1000);
        assertEquals(1, db.getWrongCount(1));

        // Three right answers needed: the third one takes it out.
        AppPrefs.online().putInt("auto_delete_error_after_times", 3);
        WrongQuestionPracticeActivity on = open(WrongQuestionPracticeActivity.class, intent);
        page(on).findViewById(R.id.question_exam_option_b).performClick();
        Screens.settle(1000);
        assertEquals(3, db.getAnswerRecord(1, 2).getRights());
        assertEquals(0, db.getWrongCount(1));
    }

    @Test
    public void leavingAfterAnsweringOffersTheSessionResultOnce() {
        ActivityController<OrderPracticeActivity> controller = Robolectric.buildActivity(OrderPracticeActivity.class,
                OrderPracticeActivity.getIntentInstance2(app, SubjectType.Subject_1.value())).setup();
        Screens.settle(1500);
        OrderPracticeActivity activity = controller.get();
        page(activity).findViewById(R.id.question_exam_option_a).performClick();
        Screens.settle(1000);

        activity.onBackPressed();
        Screens.settle(300);
        assertFalse(activity.isFinishing());
        assertNotNull(Screens.dialog());
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "共答1题，答对0题，答错1题"));

        Screens.click(activity, "退出");
        Screens.settle(300);
        assertTrue(activity.isFinishing());
    }
}
