package cn.branonex.drivingtest.jobs;

import static cn.branonex.drivingtest.jobs.PracticeScreensTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.ui.WrongListActivity;
import cn.branonex.drivingtest.ui.WrongViewPagerActivity;

/** The older wrong-question book: its chapters by subject, and the pager going over a chapter's questions. */
@RunWith(RobolectricTestRunner.class)
public class MoreWrongBookScreensTest {
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        db = JKApplication.instance().getDbAccessor();
        PracticeScreensTest.resetPractice(db);
    }

    static WrongListActivity book(int from) {
        Intent intent = new Intent(JKApplication.instance(), WrongListActivity.class).putExtra("from", from);
        return Robolectric.buildActivity(WrongListActivity.class, intent).setup().get();
    }

    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void chaptersCountTheWrongQuestionsAndAnEmptySubjectSaysSo() {
        db.addWrongQuestion(1, 1);
        db.addWrongQuestion(1, 4);
        db.addWrongQuestion(1, 2);
        WrongListActivity book = book(1);
        ListView list = book.findViewById(R.id.chapter_listview);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("全部题目", row(list, 0, R.id.wrong_chapter_title));
        assertEquals("3", row(list, 0, R.id.wrong_chapter_count));
        assertEquals("道路交通安全法律、法规和规章", row(list, 1, R.id.wrong_chapter_title));
        assertEquals("2", row(list, 1, R.id.wrong_chapter_count));

        Screens.click(book, "科目四");
        assertEquals(View.VISIBLE, book.findViewById(R.id.empty_view).getVisibility());
        assertEquals("暂无科目三错题记录", ((TextView) book.findViewById(R.id.empty_view_text)).getText().toString());
        assertTrue(book.findViewById(R.id.wrong_list_second_tab).isSelected());
    }

    @Test
    public void aChapterOpensItsWrongQuestionsToGoOverAgain() {
        db.addWrongQuestion(1, 1);
        db.addWrongQuestion(1, 4);
        db.addWrongQuestion(1, 2);
        WrongListActivity book = book(2);
        ListView list = book.findViewById(R.id.chapter_listview);
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(book).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("chapter"));
        WrongViewPagerActivity pager = open(WrongViewPagerActivity.class, intent);
        TextView counter = pager.findViewById(R.id.page_counter);
        assertEquals("1/2", counter.getText().toString());

        Screens.click(pager, "又做错的");
        assertEquals("暂无错题", ShadowToast.getTextOfLatestToast());
        Screens.click(pager, "A. 违章行为");
        Screens.settle(300);
        Screens.click(pager, "下一题");
        Screens.settle(300);
        assertEquals("2/2", counter.getText().toString());

        Screens.click(pager, "又做错的");
        assertEquals("1/1", counter.getText().toString());
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());

        Screens.click(pager, "exam_back");
        assertEquals(Activity.RESULT_OK, shadowOf(pager).getResultCode());
        assertTrue(pager.isFinishing());
    }
}
