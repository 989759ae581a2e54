package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.model.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.ExamActivity;
import cn.branonex.drivingtest.ui.ExamRecordDetailPageActivity;
import cn.branonex.drivingtest.ui.ExamRecordPageActivity;
import cn.branonex.drivingtest.ui.ExamRecordsActivity;
import cn.branonex.drivingtest.ui.ExamResultActivity;
import cn.branonex.drivingtest.ui.PracticePagerAdapter;

/** The older mock exam and its result page, and the older record pages (all but the result started directly). */
@RunWith(RobolectricTestRunner.class)
public class OlderExamScreensTest {
    private static final int[] OPTIONS = {R.id.practice_option_a, R.id.practice_option_b,
            R.id.practice_option_c, R.id.practice_option_d};

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    /** Taps a choice that is not in the answer of the question on screen. */
    static void answerWrong(ExamActivity exam) {
        ViewPager pager = exam.findViewById(R.id.question_layout);
        View page = ((PracticePagerAdapter) pager.getAdapter()).views.get(pager.getCurrentItem());
        BisQuestion question = exam.getCurrentQuestion();
        String letter = question.getAnswer().contains("A") ? "B" : "A";
        page.findViewById(OPTIONS[letter.charAt(0) - 'A']).performClick();
        if (question.getType() == 2) {
            page.findViewById(R.id.practice_page_submit).performClick();
        }
        Screens.settle(300);
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sixWrongAnswersHandTheSubjectFourPaperInAndItsResultShows() {
        ExamActivity exam = CommentScreensTest.open(ExamActivity.class, new Intent().putExtra("km", 3));
        assertEquals("1/10", text(exam, R.id.title_label));
        for (int i = 0; i < 6; i++) {
            answerWrong(exam);
        }
        assertNotNull(Screens.dialog());
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您已错6题，即将自动交卷！"));
        CommentScreensTest.click(exam, "知道了");
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(exam.isFinishing());

        ExamResultActivity result = CommentScreensTest.open(ExamResultActivity.class, next);
        assertEquals("您的成绩：0分", text(result, R.id.tv_exam_score));
        assertEquals("抱歉，您没有通过科目三考试，请再接再厉，早日通过考试！", text(result, R.id.tv_result_title));
        CommentScreensTest.click(result, "再考一次");
        assertEquals(3, shadowOf(result).getNextStartedActivity().getIntExtra("km", 0));
    }

    @Test
    public void leavingAfterAnAnswerAsksFirst() {
        ExamActivity exam = CommentScreensTest.open(ExamActivity.class, new Intent().putExtra("km", 1));
        answerWrong(exam);
        assertEquals("2/10", text(exam, R.id.title_label));
        CommentScreensTest.click(exam, "title_left_button");
        assertNotNull(Screens.find(Screens.dialog().getWindow().getDecorView(), "您已回答了1道题目，确定放弃本次考试吗？"));
        CommentScreensTest.click(exam, "否");
        assertFalse(exam.isFinishing());
        CommentScreensTest.click(exam, "title_left_button");
        CommentScreensTest.click(exam, "是");
        assertTrue(exam.isFinishing());
    }

    /** Saves a subject-one paper the way the older exam does, with the answers given by question id. */
    static int saveRecord(int wrong, int usedTime, String... answers) {
        SQLiteDatabase db = DatabaseHelper.getInstance(JKApplication.instance()).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("course", 1);
        values.put("total_questions", 100);
        values.put("wrong_questions", wrong);
        values.put("used_time", usedTime);
        values.put("created", 1700000000L);
        long id = db.insert("dt_exam_record", null, values);
        for (int i = 0; i + 1 < answers.length; i += 2) {
            ContentValues detail = new ContentValues();
            detail.put("exam_record_id", id);
            detail.put("question_id", answers[i]);
            detail.put("user_answer", answers[i + 1]);
            db.insert("dt_exam_record_detail", null, detail);
        }
        return (int) id;
    }

    static BisExamRecord record(int id, int wrong, int usedTime) {
        BisExamRecord record = new BisExamRecord();
        record.setId(id);
        record.setCourse(1);
        record.setTotalQuestions(100);
        record.setWrongQuestions(wrong);
        record.setUserdTime(usedTime);
        record.setCreate(new Date(1700000000000L));
        return record;
    }

    static View shownPage(Activity activity) {
        for (Fragment page : ((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.isResumed()) {
                return page.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void recordPagesShowEachPaperAndDeleteTheShownOne() {
        ArrayList<BisExamRecord> records = new ArrayList<>();
        records.add(record(saveRecord(12, 1500), 12, 1500));
        records.add(record(saveRecord(5, 2000), 5, 2000));
        ExamRecordPageActivity pages = CommentScreensTest.open(ExamRecordPageActivity.class,
                new Intent().putExtra("position", 1).putParcelableArrayListExtra("arrays", records));
        View page = shownPage(pages);
        assertEquals("第2次模拟考试", ((TextView) page.findViewById(R.id.older_record_index)).getText().toString());
        assertEquals("95分", ((TextView) page.findViewById(R.id.older_record_score)).getText().toString());
        assertEquals("答对95题，答错5题，用时33分20秒", ((TextView) page.findViewById(R.id.older_record_result)).getText().toString());
        page.findViewById(R.id.older_record_delete).performClick();
        Screens.settle(300);
        assertEquals(1, ((ViewPager) pages.findViewById(R.id.exam_viewpager)).getAdapter().getCount());
        assertEquals(Activity.RESULT_OK, shadowOf(pages).getResultCode());
        assertEquals(1, JKApplication.instance().getDbAccessor().getRecords(1, 1).size());
        assertEquals("88分", ((TextView) shownPage(pages).findViewById(R.id.older_record_score)).getText().toString());
    }

    @Test
    public void recordReviewShowsEachAnswerAndItsGridOpensAQuestion() {
        List<BisQuestion> bank = JKApplication.instance().getDbAccessor().getQuestions(1);
        BisQuestion first = bank.get(0);
        BisQuestion second = bank.get(1);
        String wrong = second.getAnswer().contains("A") ? "B" : "A";
        int id = saveRecord(99, 600, String.valueOf(first.getQuestionId()), first.getAnswer(),
                String.valueOf(second.getQuestionId()), wrong);
        ExamRecordDetailPageActivity review = CommentScreensTest.open(ExamRecordDetailPageActivity.class,
                new Intent().putExtra("record_id", id).putExtra("km", 1));
        assertEquals("1/2", text(review, R.id.tv_exam_title));
        assertTrue(((TextView) shownPage(review).findViewById(R.id.practice_page_result)).getText().toString().startsWith("回答正确"));
        PopupWindow grid = shadowOf(JKApplication.instance()).getLatestPopupWindow();
        assertTrue(grid.isShowing());
        GridView cells = grid.getContentView().findViewById(R.id.exam_answer_grid);
        cells.getAdapter().getView(1, null, cells).findViewById(R.id.sheet_item).performClick();
        Screens.settle(300);
        assertFalse(grid.isShowing());
        assertEquals("2/2", text(review, R.id.tv_exam_title));
        assertEquals("回答错误：" + wrong + "，正确答案 " + second.getAnswer(),
                ((TextView) shownPage(review).findViewById(R.id.practice_page_result)).getText().toString());
    }

    @Test
    public void theResultIsSharedAsAPictureOfTheAppsFileProvider() {
        ExamResultActivity result = CommentScreensTest.open(ExamResultActivity.class,
                new Intent().putExtra("record_id", saveRecord(5, 2000)).putExtra("km", 1));
        CommentScreensTest.click(result, "btn_result_share");
        Intent send = shadowOf(result).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // the app's file provider hands it out: a file address may not leave the app from Android 7 on
        assertEquals("content://cn.branonex.drivingtest.fileprovider", picture.getScheme() + "://" + picture.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void recordListShowsTheSubjectsPapersAndARowOpensItsResult() {
        ExamRecordsActivity list = CommentScreensTest.open(ExamRecordsActivity.class,
                new Intent().putExtra(ExamRecordsActivity.EXTRA_SUBJECT, 1));
        assertEquals(View.VISIBLE, list.findViewById(android.R.id.empty).getVisibility());
        int older = saveRecord(12, 1500);
        saveRecord(5, 2000);
        list = CommentScreensTest.open(ExamRecordsActivity.class,
                new Intent().putExtra(ExamRecordsActivity.EXTRA_SUBJECT, 1));
        assertEquals("小车·科目一", text(list, R.id.exam_recore_summary));
        assertEquals("点击登录", text(list, R.id.exam_record_name));
        ListView rows = list.findViewById(R.id.exam_record_list);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(android.R.id.empty).getVisibility());
        rows.performItemClick(null, 1, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ExamResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(older, next.getIntExtra("record_id", -1));
        assertEquals(1, next.getIntExtra("km", 0));
    }
}
