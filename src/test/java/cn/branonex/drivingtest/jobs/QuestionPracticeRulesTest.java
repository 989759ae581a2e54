package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.page;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.text;
import static cn.branonex.drivingtest.jobs.QuestionPracticeScreensTest.decor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.experience.RealExperienceActivity;
import cn.branonex.drivingtest.ui.question.practise.PractiseResultActivity;
import cn.branonex.drivingtest.ui.question.ChapterPracticeActivity;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.question.FallibeQuestionsPracticeActivity;
import cn.branonex.drivingtest.ui.question.SpotExamActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionPracticeActivity;
import cn.branonex.drivingtest.ui.question.vip.VipSubjectPracticeActivity;
import cn.branonex.drivingtest.ui.statictis.DataStatictisActivity;

/** The rules the question practices rest on: tips shown once, cached ranks, lesson ends and scores. */
@RunWith(RobolectricTestRunner.class)
public class QuestionPracticeRulesTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
    }

    private Intent chapter(int chapter) {
        return new Intent(app, ChapterPracticeActivity.class).putExtra("subject", 1)
                .putExtra(ChapterPracticeActivity.EXTRA_CHAPTER, chapter)
                .putExtra(ChapterPracticeActivity.EXTRA_QUESTION_COUNT, 3);
    }

    @Test
    public void theLocalBankTipOfAChapterIsShownOnceAndOnlyForAChapterWithLocalQuestions() {
        open(ChapterPracticeActivity.class, chapter(2));
        assertNull(Screens.dialog());

        open(ChapterPracticeActivity.class, chapter(3));
        assertNotNull(Screens.dialog());
        Screens.dialog().dismiss();

        open(ChapterPracticeActivity.class, chapter(3));
        assertNull(Screens.dialog());
    }

    @Test
    public void mostMissedPracticeUsesTheKeptRankWithoutAskingTheServer() {
        int cert = AppPrefs.getCommonPref().getCertType();
        AppPrefs.getCommonPrefs().putString("wrongRank_" + cert + "_1",
                "{\"code\":0,\"data\":[{\"question_id\":\"3\",\"ratio\":\"1000\"},{\"question_id\":\"8\",\"ratio\":\"9000\"}]}");
        FallibeQuestionsPracticeActivity practice = open(FallibeQuestionsPracticeActivity.class,
                new Intent(app, FallibeQuestionsPracticeActivity.class).putExtra("subject", 1));
        Screens.click(practice, "我知道了");

        assertEquals("1/2", text(decor(practice), R.id.mSheetView));
        assertEquals(8, practice.getCurrentQuestion().getQuestionId());
        assertEquals("全国学员错误率 90.0%", text(page(practice), R.id.question_exam_rank));
    }

    @Test
    public void aLessonEndedWithAWrongAnswerOffersItsReviewInsteadOfTheNextLesson() {
        Activity from = from();
        VipSubjectPracticeActivity.enter(from, "1", SubjectType.Subject_1.value(), 0);
        VipSubjectPracticeActivity practice = open(VipSubjectPracticeActivity.class, started(from));
        page(practice).findViewById(R.id.question_exam_option_a).performClick();
        Screens.settle(1000);

        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "恭喜你完成本课程"));
        assertTrue(Screens.click(practice, "错题回顾"));
        Intent review = started(practice);
        assertEquals(WrongQuestionPracticeActivity.class.getName(), review.getComponent().getClassName());
        assertTrue(practice.isFinishing());
    }

    @Test
    public void aSpotExamIsNotHandedInWhenEveryQuestionIsAnswered() {
        Activity from = from();
        SpotExamActivity.start(from, SubjectType.Subject_1);
        SpotExamActivity exam = ExamScreensTest.startExam(SpotExamActivity.class, started(from));
        ExamScreensTest.answer(ExamScreensTest.page(exam, 0), exam.mQuestionList.get(0), "C");
        Screens.settle(1000);

        assertEquals(1, exam.rightTimes);
        assertNull(started(exam));
    }

    @Test
    public void aClassificationWithoutIdsHasNoQuestions() {
        ClassificationPracticeActivity practice = open(ClassificationPracticeActivity.class,
                new Intent(app, ClassificationPracticeActivity.class).putExtra("subject", 1)
                        .putExtra(ClassificationPracticeActivity.EXTRA_TAG, "速度"));
        assertEquals("0/0", text(decor(practice), R.id.mSheetView));
    }

    @Test
    public void nothingAnsweredScoresZero() {
        Activity stats = open(DataStatictisActivity.class, new Intent(app, DataStatictisActivity.class)
                .putExtra(DataStatictisActivity.EXTRA_NO_NUM, 100));
        assertEquals("0", text(decor(stats), R.id.answer_score));
    }

    @Test
    public void theRealQuestionExperienceAsksForAnAnswerBeforeLeaving() {
        RealExperienceActivity real = open(RealExperienceActivity.class,
                new Intent(app, RealExperienceActivity.class).putExtra("subject", 1).putExtra("source", "体验"));
        assertEquals("真题体验1", real.getTitle().toString());

        real.onExitRequested();
        assertEquals("答一题试试", ShadowToast.getTextOfLatestToast());
        assertFalse(real.isFinishing());
    }

    @Test
    public void aPracticeResultWithNothingAnsweredInItsModeHidesTheAnalysisAndAnAllRightOneOffersToShare() {
        PractiseResultActivity result = open(PractiseResultActivity.class, PractiseResultActivity.createIntent(app,
                "{\"rightCount\":3,\"totalCount\":3,\"course\":1,\"modeIndex\":2}", 1));
        View decor = decor(result);
        assertEquals(View.GONE, decor.findViewById(R.id.practise_result_bottom_layout).getVisibility());
        assertEquals("0", text(decor, R.id.practise_result_wrong_num));
        assertEquals("炫耀一下", text(decor, R.id.practise_result_enter_button));
    }
}
