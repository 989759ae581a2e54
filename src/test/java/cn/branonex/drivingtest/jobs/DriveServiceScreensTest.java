package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.ui.BaoMingActivity;
import cn.branonex.drivingtest.ui.CostDetailActivity;
import cn.branonex.drivingtest.ui.DriveServiceActivity;
import cn.branonex.drivingtest.ui.DriveServiceDetailActivity;

/** The driving service list and its pages, the cost detail page and the old sign-up shell. */
@RunWith(RobolectricTestRunner.class)
public class DriveServiceScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    @Test
    public void serviceListOpensAnOrganisationsPageAndRefusesOneWithout() {
        DriveServiceActivity list = CommentScreensTest.open(DriveServiceActivity.class, new Intent());
        ListView rows = list.findViewById(R.id.list_view);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar).getVisibility());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent page = shadowOf(list).getNextStartedActivity();
        assertEquals(DriveServiceDetailActivity.class.getName(), page.getComponent().getClassName());
        DriveServiceDetailActivity detail = CommentScreensTest.open(DriveServiceDetailActivity.class, page);
        assertEquals("安全驾驶培训中心", ((TextView) detail.findViewById(R.id.title_label)).getText().toString());
        assertEquals("https://m.example/drive/service/1",
                shadowOf((android.webkit.WebView) detail.findViewById(R.id.safe_drive_detail_webview)).getLastLoadedUrl());

        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals("该机构暂无详情", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void costDetailShowsItsPageOnlyWithAnAddress() {
        CostDetailActivity shown = CommentScreensTest.open(CostDetailActivity.class,
                new Intent().putExtra("url", "https://m.example/cost/detail"));
        assertEquals(View.VISIBLE, shown.findViewById(R.id.content_view).getVisibility());
        assertTrue(shown.getSupportFragmentManager().findFragmentByTag("web fragment") != null);

        CostDetailActivity empty = CommentScreensTest.open(CostDetailActivity.class, new Intent());
        assertEquals(View.GONE, empty.findViewById(R.id.content_view).getVisibility());
    }

    @Test
    public void oldSignUpShellOpens() {
        BaoMingActivity shell = CommentScreensTest.open(BaoMingActivity.class, new Intent());
        assertFalse(shell.isFinishing());
    }
}
