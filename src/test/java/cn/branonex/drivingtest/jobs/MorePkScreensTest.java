package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.PKExamActivity;
import cn.branonex.drivingtest.ui.PKResultActivity;
import cn.branonex.drivingtest.ui.StartPKActivity;

/** The mock-exam PK: its opponent, its exam and its result with the city ranking. */
@RunWith(RobolectricTestRunner.class)
public class MorePkScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @After
    public void forget() {
        AppPrefs.getUserPrefs().clear();
        VipSubjectStageAgent.clear();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        Screens.settle(1000);
        return activity;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static PkDataModel opponent(String score, int seconds) {
        PkDataModel data = new PkDataModel();
        data.userName = "考神小赵";
        data.score = score;
        data.useTime = seconds;
        data.rank = 8;
        return data;
    }

    @Test
    public void pkStartsWithAnOpponentOfTheRankingOrSaysThereIsNone() {
        Activity from = PracticeScreensTest.from();
        StartPKActivity.enter(from, 1, null);
        StartPKActivity start = open(StartPKActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("考神小赵", text(start, R.id.start_pk_name));
        assertEquals("92分", text(start, R.id.start_pk_score));
        assertEquals("21分00秒", text(start, R.id.start_pk_time));
        start.findViewById(R.id.start_pk_button).performClick();
        Intent exam = shadowOf(start).getNextStartedActivity();
        assertEquals(PKExamActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("92", ((PkDataModel) exam.getSerializableExtra(PKExamActivity.PKDATAMODEL)).score);

        StartPKActivity.enter(from, 4, null);
        StartPKActivity none = open(StartPKActivity.class, shadowOf(from).getNextStartedActivity());
        assertEquals("科目四暂无对手", ShadowToast.getTextOfLatestToast());
        none.findViewById(R.id.start_pk_button).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void pkExamHandsInIntoTheResultWithThisRunsScore() {
        Intent intent = new Intent().putExtra("subject", 1).putExtra("isModelTest", true)
                .putExtra(PKExamActivity.PKDATAMODEL, opponent("92", 1260));
        PKExamActivity exam = ExamScreensTest.startExam(PKExamActivity.class, intent);
        BisQuestion question = exam.mQuestionList.get(0);
        ExamScreensTest.answer(ExamScreensTest.page(exam, 0), question, question.getAnswer().split(","));
        Screens.settle(500);
        exam.go2Result();
        Intent result = shadowOf(exam).getNextStartedActivity();
        assertEquals(PKResultActivity.class.getName(), result.getComponent().getClassName());
        PkDataModel data = (PkDataModel) result.getSerializableExtra(PKResultActivity.PKDATAMODEL);
        assertEquals(1, data.myScore);
        assertEquals(3, data.getType());
    }

    @Test
    public void wonPkSendsTheRecordToTheRankingAndALostOneOffersTheRematch() {
        VipScreensTest.signIn();
        // the PK's mock exam, as its exam stores it
        DbAccessor db = JKApplication.instance().getDbAccessor();
        db.saveExamRecord(1, 900, db.getQuestions(1, PracticeMode.DTPracticeModeOrder), 0);
        PkDataModel won = opponent("80", 1260);
        won.myScore = 95;
        won.myUsedTime = 900;
        PKResultActivity result = open(PKResultActivity.class, new Intent()
                .putExtra(PKResultActivity.COURSETYPE, 1).putExtra(PKResultActivity.PKDATAMODEL, won));
        assertEquals("PK其他人", text(result, R.id.btnAgain));
        assertEquals("95", text(result, R.id.tvScore1));
        assertEquals(View.VISIBLE, result.findViewById(R.id.llRule).getVisibility());
        assertTrue(text(result, R.id.tvRule).endsWith("榜第12名"));
        assertNull("sent once", db.getLatestRecord());

        PkDataModel lost = opponent("98", 600);
        lost.myScore = 90;
        PKResultActivity again = open(PKResultActivity.class, new Intent()
                .putExtra(PKResultActivity.COURSETYPE, 1).putExtra(PKResultActivity.PKDATAMODEL, lost));
        assertEquals("不服再战", text(again, R.id.btnAgain));
        again.findViewById(R.id.btnAgain).performClick();
        Intent rematch = shadowOf(again).getNextStartedActivity();
        assertEquals(StartPKActivity.class.getName(), rematch.getComponent().getClassName());
    }

    @Test
    public void leavingTheResultWhileItsRecordIsSentDoesNotCrash() {
        VipScreensTest.signIn();
        DbAccessor db = JKApplication.instance().getDbAccessor();
        db.saveExamRecord(1, 900, db.getQuestions(1, PracticeMode.DTPracticeModeOrder), 0);
        PkDataModel won = opponent("80", 1260);
        won.myScore = 95;
        Robolectric.buildActivity(PKResultActivity.class, new Intent()
                .putExtra(PKResultActivity.COURSETYPE, 1).putExtra(PKResultActivity.PKDATAMODEL, won))
                .create().destroy();
        Screens.settle(1000);
        assertNull("sent once", db.getLatestRecord());
    }
}
