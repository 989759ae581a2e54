package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.ui.NotVipActivity;
import cn.branonex.drivingtest.ui.PracticeResultActivity;
import cn.branonex.drivingtest.ui.PracticeResultModel;
import cn.branonex.drivingtest.ui.question.ClassificationPracticeActivity;
import cn.branonex.drivingtest.ui.StatictisActivity;
import cn.branonex.drivingtest.ui.VipExamResultActivity;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;

/** The result pages: a practice's result, the order practice's statistics and the VIP mock exam's result. */
@RunWith(RobolectricTestRunner.class)
public class MoreResultScreensTest {
    private DbAccessor db;

    @Before
    public void setUp() {
        // The VIP result's offer keeps bouncing (an endless animation): frames wait for the clock.
        ShadowChoreographer.setPaused(true);
        Screens.useStubServer();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
    }

    @After
    public void forget() {
        ShadowChoreographer.setPaused(false);
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    @Test
    public void vipExamResultShowsTheLatestMockExamAndTheLearnedPoints() {
        VipScreensTest.loadStages();
        db.saveAnswerRecord(1, 1, true);
        db.saveAnswerRecord(1, 4, false);
        db.saveAnswerRecord(1, 2, true);
        Activity from = from();
        VipExamResultActivity.enter(from, 1);
        VipExamResultActivity result = open(VipExamResultActivity.class, started(from));
        assertEquals("累计考试：3次", VipScreensTest.text(result, R.id.tvQueCount));
        assertNotNull(Screens.find(result.getWindow().getDecorView(), "86分"));
        assertNotNull(Screens.find(result.getWindow().getDecorView(), "2分5秒"));
        assertEquals("学习考点：2个", VipScreensTest.text(result, R.id.tvTestCount));
    }

    @Test
    public void vipExamResultWithoutExamsShowsZeroAndSendsTheSignedOutUserToSignIn() {
        Activity from = from();
        VipExamResultActivity.enter(from, 1);
        VipExamResultActivity result = open(VipExamResultActivity.class, started(from));
        assertNotNull(Screens.find(result.getWindow().getDecorView(), "0分"));
        assertNotNull(Screens.find(result.getWindow().getDecorView(), "0分0秒"));
        assertEquals("学习考点：0个", VipScreensTest.text(result, R.id.tvTestCount));
        Screens.click(result, "openLayout");
        Intent login = started(result);
        assertNotNull("the sign-in opens", login);
    }

    /** Answers of the order practice of subject one: question id and whether right. */
    void answer(int id, boolean right) {
        PracticeRecord record = new PracticeRecord();
        record.setCourse(1);
        record.setQuestionId(id);
        record.setAnswerRight(right);
        record.setAnswer_mode(1);
        db.saveAnswerRecord(record);
    }

    static StatictisActivity statistics() {
        Intent intent = new Intent(JKApplication.instance(), StatictisActivity.class).putExtra(StatictisActivity.EXTRA_SUBJECT, 1);
        return open(StatictisActivity.class, intent);
    }

    @Test
    public void statisticsPredictTheSubjectAndOfferTheCourseBelowThePassLine() {
        answer(1, true);
        answer(4, true);
        answer(2, false);
        StatictisActivity screen = statistics();
        assertEquals("预测科一", VipScreensTest.text(screen, R.id.tvTitle));
        assertEquals("答题进度 30%", VipScreensTest.text(screen, R.id.tvAnwserProgress));
        assertEquals("答题正确率 66%", VipScreensTest.text(screen, R.id.tvAnwserCorrectPercent));
        assertEquals("20%", screen.findViewById(R.id.correctRateView).getContentDescription().toString());
        assertEquals("已为你整理 1 道错题", VipScreensTest.text(screen, R.id.tvWrongDesc));
        assertEquals("还有 7 道题，等你来解锁", VipScreensTest.text(screen, R.id.tvContinueDesc));

        Screens.click(screen, "enter_wrong_layout");
        Intent wrong = started(screen);
        assertEquals(MyFavoriteWithWrongActivity.class.getName(), wrong.getComponent().getClassName());
        assertEquals("获取保过课程", VipScreensTest.text(screen, R.id.tvWhiteShareText));
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        Screens.click(screen, "llWhiteShare");
        assertEquals("a user without VIP is offered it", NotVipActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void theCourseIsOfferedThreeTimesADayThenTheResultComforts() {
        answer(2, false);
        for (int i = 0; i < 3; i++) {
            assertEquals("获取保过课程", VipScreensTest.text(statistics(), R.id.tvWhiteShareText));
        }
        assertEquals("我要安慰", VipScreensTest.text(statistics(), R.id.tvWhiteShareText));
    }

    @Test
    public void aPassingResultIsSharedAsAPicture() {
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 366, 698}) {
            answer(id, true);
        }
        StatictisActivity screen = statistics();
        assertEquals("100%", screen.findViewById(R.id.correctRateView).getContentDescription().toString());
        assertEquals("炫耀一下", VipScreensTest.text(screen, R.id.tvWhiteShareText));
        Screens.click(screen, "llWhiteShare");
        Screens.settle(1000);
        assertNotNull("the share panel", Screens.find(Screens.dialog().getWindow().getDecorView(), "分享到"));
    }

    @Test
    public void aShareStillSavingWhenTheScreenRotatesShowsNoPanelOnTheClosedScreen() throws Exception {
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 366, 698}) {
            answer(id, true);
        }
        ActivityController<StatictisActivity> screen = Robolectric.buildActivity(StatictisActivity.class,
                new Intent(JKApplication.instance(), StatictisActivity.class).putExtra(StatictisActivity.EXTRA_SUBJECT, 1)).setup();
        Screens.settle(1500);
        screen.get().findViewById(R.id.llWhiteShare).performClick();
        // the picture is being saved while the screen is up; its answer comes after the rotation
        JKApplication app = JKApplication.instance();
        File saved = new File(app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir(), "share/share_3.jpg");
        for (int i = 0; i < 50 && !saved.exists(); i++) {
            Thread.sleep(100);
        }
        // a rotation takes the screen down without finishing it
        screen.pause().stop().destroy();
        Screens.settle(1000);
        assertNull("no panel on the closed screen", Screens.dialog());
    }

    static PracticeResultActivity result(int total, int right) {
        Activity from = from();
        PracticeResultActivity.start(from, PracticeResultModel.create(total, right, 1, "1,2,4", "练习", "易错题", 1, 60), false);
        return open(PracticeResultActivity.class, started(from));
    }

    @Test
    public void practiceResultCountsTheSessionAndTheSubjectAndLeadsToTheQuestionsToGoOver() {
        answer(1, true);
        answer(4, true);
        answer(2, false);
        PracticeResultActivity screen = result(10, 6);
        assertEquals("本次共答10题", VipScreensTest.text(screen, R.id.tvTitle));
        assertEquals("累计共答题 3 题", VipScreensTest.text(screen, R.id.tvTotalCount));
        assertEquals("剩余未做 7 题", VipScreensTest.text(screen, R.id.tvLeftCount));
        assertEquals("20", VipScreensTest.text(screen, R.id.tvScore));
        assertEquals("60%", screen.findViewById(R.id.correctRateView).getContentDescription().toString());
        assertEquals("本次答错 4 题", VipScreensTest.text(screen, R.id.tvWrongTitle));
        assertEquals("易错题", VipScreensTest.text(screen, R.id.tvLiRangQuestion));

        Screens.click(screen, "special_exercises_layout");
        Intent special = started(screen);
        assertEquals(ClassificationPracticeActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("1,2,4", special.getStringExtra("ids"));
        AppPrefs.getInstance().putInt("prefs_car_type", 1);
        assertEquals("获取VIP课程", VipScreensTest.text(screen, R.id.tvWhiteShareText));
        Screens.click(screen, "llWhiteShare");
        assertEquals(NotVipActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void belowThePassLineTheVipCourseIsOfferedThreeTimesADayThenThePassCard() {
        for (int i = 0; i < 3; i++) {
            assertEquals("获取VIP课程", VipScreensTest.text(result(10, 5), R.id.tvWhiteShareText));
        }
        assertEquals("免费领取保过卡", VipScreensTest.text(result(10, 5), R.id.tvWhiteShareText));
    }

    @Test
    public void anAllRightPracticeIsSharedWithItsPicture() {
        PracticeResultActivity screen = result(5, 5);
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.llAllRight).getVisibility());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.llWhiteShare).getVisibility());
        Screens.click(screen, "ll_red_share_btn");
        Screens.settle(1000);
        assertNotNull("the share panel", Screens.find(Screens.dialog().getWindow().getDecorView(), "分享到"));
    }
}
