package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.model.BisExamRecordDetail;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ExamActivity;
import cn.branonex.drivingtest.ui.ExamResultActivity;

/** The older mock exam's rules: the unfinished-first paper, its early hand-in, and the result's grading. */
@RunWith(RobolectricTestRunner.class)
public class OlderExamRulesTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void anUnfinishedFirstPaperAsksQuestionsNoMockExamAskedBefore() {
        List<BisQuestion> bank = JKApplication.instance().getDbAccessor().getQuestions(1);
        SQLiteDatabase db = DatabaseHelper.getInstance(JKApplication.instance()).getWritableDatabase();
        Set<Integer> asked = new HashSet<>();
        for (int i = 0; i < bank.size() / 2; i++) {
            ContentValues values = new ContentValues();
            values.put("course", 1);
            values.put("question_id", bank.get(i).getQuestionId());
            db.insert("dt_exam_question", null, values);
            asked.add(bank.get(i).getQuestionId());
        }
        List<BisQuestion> paper = JKApplication.instance().getDbAccessor().getUnfinishedFirstExamQuestions(1);
        assertEquals(bank.size(), paper.size());
        for (int i = 0; i < paper.size(); i++) {
            assertEquals("question " + i, i >= bank.size() - asked.size(), asked.contains(paper.get(i).getQuestionId()));
        }
    }

    @Test
    public void anUnfinishedFirstExamDoesNotHandInEarly() {
        ExamActivity exam = CommentScreensTest.open(ExamActivity.class,
                new Intent().putExtra("km", 3).putExtra("unfinished_priority", true));
        for (int i = 0; i < 6; i++) {
            OlderExamScreensTest.answerWrong(exam);
        }
        assertNull(Screens.dialog());
        assertFalse(exam.isFinishing());
        assertEquals("7/10", OlderExamScreensTest.text(exam, R.id.title_label));
    }

    @Test
    public void ninetyOrMorePassesUnderAMinuteShowsSecondsAndTheAnswersOpen() {
        SQLiteDatabase db = DatabaseHelper.getInstance(JKApplication.instance()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("course", 1);
        values.put("total_questions", 100);
        values.put("wrong_questions", 8);
        values.put("used_time", 45);
        values.put("created", 1700000000L);
        long id = db.insert("dt_exam_record", null, values);
        ExamResultActivity result = CommentScreensTest.open(ExamResultActivity.class,
                new Intent().putExtra("km", 1).putExtra("record_id", (int) id));
        assertEquals("您的成绩：92分", OlderExamScreensTest.text(result, R.id.tv_exam_score));
        assertEquals("恭喜您顺利通过科目一考试！", OlderExamScreensTest.text(result, R.id.tv_result_title));
        assertEquals("考试用时：45秒", OlderExamScreensTest.text(result, R.id.tv_exam_time));
        CommentScreensTest.click(result, "查看答题");
        Intent review = org.robolectric.Shadows.shadowOf(result).getNextStartedActivity();
        assertEquals(cn.branonex.drivingtest.ui.question.ExamRecordDetailPageActivity.class.getName(),
                review.getComponent().getClassName());
        assertEquals((int) id, review.getIntExtra("record_id", -1));
    }

    @Test
    public void anAnsweredQuestionKeepsItsRightThroughAParcel() {
        BisExamRecordDetail detail = new BisExamRecordDetail();
        detail.setQuestionId(7);
        detail.setUserAnswer("0,2");
        detail.setRight(true);
        Parcel parcel = Parcel.obtain();
        detail.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BisExamRecordDetail read = BisExamRecordDetail.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("0,2", read.getUserAnswer());
        assertTrue(read.isRight());
    }
}
