package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.PracticeMode;

/** The rules under the other screens: who wins a PK, which mock exams the ranking still needs. */
@RunWith(RobolectricTestRunner.class)
public class MoreRulesTest {

    static int type(int myScore, int mySeconds, String score, int seconds) {
        PkDataModel data = new PkDataModel();
        data.myScore = myScore;
        data.myUsedTime = mySeconds;
        data.score = score;
        data.useTime = seconds;
        return data.getType();
    }

    @Test
    public void pkIsWonByTheHigherScoreThenTheShorterTime() {
        assertEquals(1, type(95, 1200, "90", 600));
        assertEquals(3, type(85, 300, "90", 600));
        assertEquals(1, type(90, 500, "90", 600));
        assertEquals(3, type(90, 700, "90", 600));
        assertEquals(2, type(90, 600, "90", 600));
        // an opponent without a score counts as 0
        assertEquals(1, type(1, 600, "", 600));
    }

    @Test
    public void theRankingGetsEachMockExamOnceNewestFirst() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        long first = db.saveExamRecord(1, 600, db.getQuestions(1, PracticeMode.DTPracticeModeOrder), 0);
        long second = db.saveExamRecord(1, 900, db.getQuestions(1, PracticeMode.DTPracticeModeOrder), 0);
        BisExamRecord latest = db.getLatestRecord();
        assertEquals(second, latest.getId());
        assertEquals(900, latest.getUserdTime());
        db.markSubmitted(latest.getId());
        assertEquals(first, db.getLatestRecord().getId());
        db.markSubmitted((int) first);
        assertNull(db.getLatestRecord());
    }

    @Test
    public void aMockExamSentToTheRankingStaysSentAfterAStageChange() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        long sent = db.saveExamRecord(1, 600, db.getQuestions(1, PracticeMode.DTPracticeModeOrder), 0);
        db.markSubmitted((int) sent);
        db.onLearnStageChanged();
        assertNull(db.getLatestRecord());
    }
}
