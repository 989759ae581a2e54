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
import cn.branonex.drivingtest.ui.VipExamResultActivity;

/** The result pages: the VIP mock exam's result. */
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
}
