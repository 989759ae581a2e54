package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.AppointExamActivity;
import cn.branonex.drivingtest.ui.ExamPlanActivity;
import stubserver.StubServer;

/** The exam-site list with its filters, and one site's exam days in a table. */
@RunWith(RobolectricTestRunner.class)
public class ExamPlanScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
        JKApplication.instance().setCityInfo(new CityInfo("4403", "深圳", "44"), true);
    }

    private static ExamPlanActivity sites() {
        return CommentScreensTest.open(ExamPlanActivity.class, new Intent().putExtra("subject", 1));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int rows(ExamPlanActivity screen) {
        return ((RecyclerView) screen.findViewById(R.id.recycler_exam_plan)).getAdapter().getItemCount();
    }

    @Test
    public void aDistrictNarrowsTheSitesAndASiteOpensItsExamDays() {
        ExamPlanActivity screen = sites();
        assertEquals("C1", text(screen, R.id.exam_filter_type_text));
        assertEquals(4, rows(screen));
        CommentScreensTest.click(screen, "view_area_agent");
        CommentScreensTest.click(screen, "南山区（1）");
        assertEquals("南山区", text(screen, R.id.exam_filter_area_text));
        assertEquals(2, rows(screen));

        CommentScreensTest.click(screen, "view_time_agent");
        CommentScreensTest.click(screen, "28");
        CommentScreensTest.click(screen, "29");
        CommentScreensTest.click(screen, "确定");
        assertEquals("12-28至12-29", text(screen, R.id.exam_filter_time_text));

        View name = Screens.find(screen.getWindow().getDecorView(), "南山科目一考场");
        ((View) name.getParent().getParent()).performClick();
        Intent plan = shadowOf(screen).getNextStartedActivity();
        assertEquals(AppointExamActivity.class.getName(), plan.getComponent().getClassName());
        AppointExamActivity days = CommentScreensTest.open(AppointExamActivity.class, plan);
        assertEquals("南山科目一考场", text(days, R.id.tv_school));
        assertEquals("2026-12-28", text(days, R.id.tvStartDate));
        assertEquals("2026-12-29", text(days, R.id.tvEndDate));
        View table = days.findViewById(R.id.formView);
        assertNotNull(Screens.find(table, "40/60"));
        // the second day has one session: its second row is filled in as none
        assertNotNull(Screens.find(table, "暂无"));
        assertNotNull(Screens.find(table, "二"));
    }

    @Test
    public void aDistrictWithoutSitesAndASiteWithoutDaysShowTheirEmptyStates() {
        ExamPlanActivity screen = sites();
        CommentScreensTest.click(screen, "view_area_agent");
        CommentScreensTest.click(screen, "罗湖区");
        assertNotNull(Screens.find(screen.getWindow().getDecorView(), "state_gif"));
        assertNull(Screens.find(screen.getWindow().getDecorView(), "南山科目一考场"));

        AppointExamActivity days = CommentScreensTest.open(AppointExamActivity.class, new Intent()
                .putExtra("extra_certType", "C1").putExtra("extra_course", 1)
                .putExtra("extra_start_date", "2026-12-28").putExtra("extra_ksdddh", "4403003"));
        assertEquals(View.VISIBLE, days.findViewById(R.id.coupon_state_gif).getVisibility());
        assertEquals(View.GONE, days.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, days.findViewById(R.id.ivArrow).getVisibility());
    }

    @Test
    public void aServerErrorShowsTheExamDaysEmptyState() {
        String server = System.getProperty(StubServer.PROPERTY);
        System.setProperty(StubServer.PROPERTY, server + "/down");
        try {
            AppointExamActivity days = CommentScreensTest.open(AppointExamActivity.class, new Intent()
                    .putExtra("extra_certType", "C1").putExtra("extra_course", 1));
            assertEquals(View.VISIBLE, days.findViewById(R.id.coupon_state_gif).getVisibility());
        } finally {
            System.setProperty(StubServer.PROPERTY, server);
        }
    }
}
