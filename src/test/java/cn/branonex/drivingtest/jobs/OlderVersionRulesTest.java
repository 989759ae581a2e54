package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;

import org.robolectric.RuntimeEnvironment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;

/** Rules under the older versions of screens (random practice's question order). */
@RunWith(RobolectricTestRunner.class)
public class OlderVersionRulesTest {

    @Test
    public void randomPracticeOffersQuestionsNotYetMetFirst() {
        JKApplication app = (JKApplication) RuntimeEnvironment.getApplication();
        ExamDataSource source = app.getDataSource();
        List<BisQuestion> all = source.getQuestions(1);
        int met = all.get(0).getQuestionId();
        ContentValues values = new ContentValues();
        values.put("course", 1);
        values.put("question_id", met);
        DatabaseHelper.getInstance(app).getWritableDatabase().insert("dt_random_question", null, values);

        List<BisQuestion> order = source.getRandomQuestionsUnfinishedFirst(1);
        assertEquals(all.size(), order.size());
        assertEquals(met, order.get(order.size() - 1).getQuestionId());
    }
}
