package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.optionId;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.page;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.text;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.wrongLetter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.NewAddServentyPracticeActivity;
import cn.branonex.drivingtest.ui.SafeCommonSencePracticeActivity;
import cn.branonex.drivingtest.ui.SameTestDescriptionPracticeActivity;
import cn.branonex.drivingtest.widget.PracticeBottomToolBar;

/** The practice screens of the learn page's other cells, opened as their callers open them. */
@RunWith(RobolectricTestRunner.class)
public class MorePracticeScreensTest {

    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
        AppPrefs.getInstance().setSafeCommonSenseDialogShown(false);
    }

    @Test
    public void newQuestionsPracticeReopensWhereItWasLeft() {
        Activity from = from();
        NewAddServentyPracticeActivity.enter(from, SubjectType.Subject_1.value());
        NewAddServentyPracticeActivity first = open(NewAddServentyPracticeActivity.class, started(from));
        ViewPager pager = first.findViewById(R.id.practice_viewpager);
        assertEquals(10, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        Screens.settle(300);
        assertEquals(2, AppPrefs.getPracticePrefs().getLastPosition(PracticeMode.NewAddServentyPracticeMode, 1));

        NewAddServentyPracticeActivity.enter(from, SubjectType.Subject_1.value());
        NewAddServentyPracticeActivity again = open(NewAddServentyPracticeActivity.class, started(from));
        assertEquals(2, ((ViewPager) again.findViewById(R.id.practice_viewpager)).getCurrentItem());
    }

    @Test
    public void safeDrivingPracticeIntroducesItselfOnceAndBooksAWrongAnswer() {
        Activity from = from();
        SafeCommonSencePracticeActivity.enter(from, SubjectType.Subject_4.value(), 8);
        SafeCommonSencePracticeActivity activity = open(SafeCommonSencePracticeActivity.class, started(from));
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "安全文明驾驶常识题共8道，练熟它们，考试更有把握。"));
        assertEquals("安全文明常识", activity.getTitle().toString());
        assertEquals(View.GONE, ((PracticeBottomToolBar) activity.findViewById(R.id.practice_bottom_bar))
                .getFavoriteViewContainer().getVisibility());
        Screens.click(activity, "开始练习");

        BisQuestion question = activity.getCurrentQuestion();
        page(activity).findViewById(optionId(wrongLetter(question))).performClick();
        Screens.settle(1000);
        assertEquals(1, db.getWrongCount(SubjectType.Subject_4.databaseValue()));

        SafeCommonSencePracticeActivity.enter(from, SubjectType.Subject_4.value(), 8);
        open(SafeCommonSencePracticeActivity.class, started(from));
        assertNull("shown once", Screens.dialog());
    }

    @Test
    public void sameTestQuestionsAreGoneOverFromWhereTheSetWasLeft() {
        Activity from = from();
        SameTestDescriptionPracticeActivity.start(from, 1, "2,5,7", "实习期");
        SameTestDescriptionPracticeActivity first = open(SameTestDescriptionPracticeActivity.class, started(from));
        ViewPager pager = first.findViewById(R.id.practice_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, first.getCurrentQuestion().getQuestionId());
        pager.setCurrentItem(2);
        Screens.settle(300);

        SameTestDescriptionPracticeActivity.start(from, 1, "2,5,7", "实习期");
        SameTestDescriptionPracticeActivity again = open(SameTestDescriptionPracticeActivity.class, started(from));
        assertEquals(7, again.getCurrentQuestion().getQuestionId());
        SameTestDescriptionPracticeActivity.start(from, 1, "2,5,7", "另一组");
        assertEquals("another set starts at its first question", 2,
                open(SameTestDescriptionPracticeActivity.class, started(from)).getCurrentQuestion().getQuestionId());
        SameTestDescriptionPracticeActivity.start(from, 1, "", "空");
        assertEquals(0, ((ViewPager) open(SameTestDescriptionPracticeActivity.class, started(from))
                .findViewById(R.id.practice_viewpager)).getAdapter().getCount());
    }
}
