package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.ExamPlanActivity;

/** The exam-site list's date rules: a cleared calendar falls back to the whole booking window. */
@RunWith(RobolectricTestRunner.class)
public class ExamPlanRulesTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
        JKApplication.instance().setCityInfo(new CityInfo("4403", "深圳", "44"), true);
    }

    @Test
    public void aClearedCalendarHandsTheWholeBookingWindowToTheSitesDays() {
        ExamPlanActivity screen = CommentScreensTest.open(ExamPlanActivity.class, new Intent().putExtra("subject", 1));
        CommentScreensTest.click(screen, "view_time_agent");
        CommentScreensTest.click(screen, "30");
        CommentScreensTest.click(screen, "确定");
        assertEquals("12-30", ((TextView) screen.findViewById(R.id.exam_filter_time_text)).getText().toString());
        open(screen);
        Intent days = shadowOf(screen).getNextStartedActivity();
        assertEquals("2026-12-30", days.getStringExtra("extra_start_date"));
        assertEquals("2026-12-30", days.getStringExtra("extra_end_date"));

        CommentScreensTest.click(screen, "view_time_agent");
        CommentScreensTest.click(screen, "清空");
        CommentScreensTest.click(screen, "确定");
        assertEquals("考试时间", ((TextView) screen.findViewById(R.id.exam_filter_time_text)).getText().toString());
        open(screen);
        days = shadowOf(screen).getNextStartedActivity();
        assertEquals("2026-12-28", days.getStringExtra("extra_start_date"));
        assertEquals("2027-01-08", days.getStringExtra("extra_end_date"));
    }

    private static void open(ExamPlanActivity screen) {
        View name = Screens.find(screen.getWindow().getDecorView(), "福田车管所考场");
        ((View) name.getParent().getParent()).performClick();
    }
}
