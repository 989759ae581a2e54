package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.from;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static cn.branonex.drivingtest.jobs.PracticeScreensTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.ui.StatictisActivity;
import cn.branonex.drivingtest.ui.VipExamResultActivity;
import cn.branonex.drivingtest.ui.question.MyFavoriteWithWrongActivity;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;

/** The result pages: the order practice's statistics and the VIP mock exam's result. */
@RunWith(RobolectricTestRunner.class)
public class MoreResultScreensTest {
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
    }

    @After
    public void forget() {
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
        assertEquals("答题进度 37%", VipScreensTest.text(screen, R.id.tvAnwserProgress));
        assertEquals("答题正确率 66%", VipScreensTest.text(screen, R.id.tvAnwserCorrectPercent));
        assertEquals("25%", screen.findViewById(R.id.correctRateView).getContentDescription().toString());
        assertEquals("已为你整理 1 道错题", VipScreensTest.text(screen, R.id.tvWrongDesc));
        assertEquals("还有 5 道题，等你来解锁", VipScreensTest.text(screen, R.id.tvContinueDesc));

        Screens.click(screen, "查看错题");
        Intent wrong = started(screen);
        assertEquals(MyFavoriteWithWrongActivity.class.getName(), wrong.getComponent().getClassName());
        Screens.click(screen, "获取保过课程");
        assertEquals(VipCourseActivity.class.getName(), started(screen).getComponent().getClassName());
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
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 8}) {
            answer(id, true);
        }
        StatictisActivity screen = statistics();
        assertEquals("100%", screen.findViewById(R.id.correctRateView).getContentDescription().toString());
        Screens.click(screen, "炫耀一下");
        Screens.settle(1000);
        assertNotNull("the share panel", Screens.find(Screens.dialog().getWindow().getDecorView(), "分享到"));
    }
}
