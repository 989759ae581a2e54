package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.ui.ExamRecordListActivity;
import cn.branonex.drivingtest.ui.RandomRecordPageActivity;
import cn.branonex.drivingtest.ui.question.ExamRecordPageActivity;

/** The older record list: mock exams and random practice on two tabs of one list. */
@RunWith(RobolectricTestRunner.class)
public class OlderRecordsScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static void record(String table, int course, int total, int wrong, long created) {
        SQLiteDatabase db = DatabaseHelper.getInstance(JKApplication.instance()).getWritableDatabase();
        db.execSQL("INSERT INTO " + table + " (course, total_questions, wrong_questions, created) VALUES (?, ?, ?, ?)",
                new Object[]{course, total, wrong, created});
    }

    @Test
    public void theTabsListTheirRecordsNewestFirstAndOpenTheirPages() {
        record("dt_exam_record", 1, 100, 8, 1700000000L);
        record("dt_exam_record", 1, 100, 3, 1700100000L);
        record("dt_exam_record", 3, 50, 1, 1700200000L);
        record("dt_random_record", 1, 20, 5, 1700300000L);
        ExamRecordListActivity list = CommentScreensTest.open(ExamRecordListActivity.class, new Intent().putExtra("from", 1));
        ListView rows = list.findViewById(R.id.exam_record_list);
        assertTrue(list.findViewById(R.id.btn_exam).isSelected());
        assertEquals(2, rows.getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("答对97题，答错3题", ((TextView) first.findViewById(R.id.record_row_result)).getText().toString());
        first.performClick();
        Intent pages = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(ExamRecordPageActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(0, pages.getIntExtra(ExamRecordPageActivity.EXTRA_POSITION, -1));

        CommentScreensTest.click(list, "btn_random");
        assertTrue(list.findViewById(R.id.btn_random).isSelected());
        assertEquals(1, rows.getCount());
        rows.getAdapter().getView(0, null, rows).performClick();
        pages = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(RandomRecordPageActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(1, pages.getParcelableArrayListExtra("arrays").size());
    }

    @Test
    public void anEmptyTabSaysWhichRecordsAreMissing() {
        ExamRecordListActivity list = CommentScreensTest.open(ExamRecordListActivity.class, new Intent().putExtra("from", 3));
        assertEquals(View.VISIBLE, list.findViewById(R.id.exam_empty_layout).getVisibility());
        assertEquals("暂无模拟考试记录", ((TextView) list.findViewById(R.id.exam_empty_text)).getText().toString());
        CommentScreensTest.click(list, "btn_random");
        assertEquals("暂无随机练习记录", ((TextView) list.findViewById(R.id.exam_empty_text)).getText().toString());
        CommentScreensTest.click(list, "btn_back");
        assertTrue(list.isFinishing());
    }
}
