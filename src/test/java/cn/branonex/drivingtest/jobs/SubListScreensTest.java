package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.MainMenuModel;
import cn.branonex.drivingtest.model.MainMenuType;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.ui.DownloadManageActivity;
import cn.branonex.drivingtest.ui.SubListActivity;
import cn.branonex.drivingtest.ui.TrafficSignsGridActivity;

/** The sub menu list: its rows open their screens, and the video list's header follows the downloads. */
@RunWith(RobolectricTestRunner.class)
public class SubListScreensTest {

    @Before
    public void setUp() {
        Screens.useStubServer();
    }

    private static MainMenuModel row(String title, MainMenuType type, int amount) {
        MainMenuModel row = new MainMenuModel();
        row.setTitle(title);
        row.setMainMenuType(type);
        row.setAmount(amount);
        row.setActivityClass(TrafficSignsGridActivity.class);
        return row;
    }

    private static SubListActivity open(Intent intent) {
        SubListActivity activity = Robolectric.buildActivity(SubListActivity.class, intent).setup().get();
        Screens.settle(0);
        return activity;
    }

    @Test
    public void rowsShowTheirNumberTitleAndSignCountAndOpenTheirScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubListActivity.class);
        intent.putExtra(SubListActivity.EXTRA_TITLE, "交通标志");
        intent.putExtra(SubListActivity.EXTRA_ARRAYS, new ArrayList<>(java.util.Arrays.asList(
                row("指示标志", MainMenuType.TRAFFIC_SIGNS, 12), row("路面标线", null, 9))));
        SubListActivity activity = open(intent);
        View root = activity.getWindow().getDecorView();
        assertNotNull(Screens.find(root, "交通标志"));
        ListView list = activity.findViewById(R.id.list_view);
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        assertEquals("1", ((TextView) first.findViewWithTag("row_tag_1")).getText().toString());
        assertEquals("12张", ((TextView) first.findViewWithTag("row_tag_3")).getText().toString());
        // a row of no menu type shows no count
        assertEquals("2", ((TextView) second.findViewWithTag("row_tag_1")).getText().toString());
        assertEquals("", ((TextView) second.findViewWithTag("row_tag_3")).getText().toString());

        first.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficSignsGridActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("指示标志", next.getStringExtra(TrafficSignsGridActivity.EXTRA_TITLE));

        activity.getTitleLayout().getLeftView().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRowParcelledKeepsItsIconSubListVideoAndForum() {
        MainMenuModel row = row("科目二视频", MainMenuType.TRAFFIC_SIGNS, 3);
        row.setLeftImg(R.drawable.arrow);
        row.setPromptBg(7);
        row.setSubList(new ArrayList<>(Collections.singletonList(row("倒车入库", null, 0))));
        row.setVideoId(731);
        row.setForumId("1456");
        row.setFrom(2);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        parcel.writeParcelable(row, 0);
        parcel.setDataPosition(0);
        MainMenuModel back = parcel.readParcelable(MainMenuModel.class.getClassLoader());
        parcel.recycle();
        assertEquals(R.drawable.arrow, back.getLeftImg());
        assertEquals(7, back.getPromptBg());
        assertEquals("倒车入库", back.getSubList().get(0).getTitle());
        assertEquals(731, back.getVideoId());
        assertEquals("1456", back.getForumId());
        assertEquals(2, back.getFrom());
        assertEquals(3, back.getAmount());
    }

    @Test
    public void videoHeaderOffersDownloadsUntilSomeAreListedThenOpensTheirManager() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubListActivity.class);
        intent.putExtra(SubListActivity.EXTRA_TYPE, "SUBLIST_VIDEO");
        intent.putExtra(SubListActivity.EXTRA_KM, 4);
        intent.putExtra(SubListActivity.EXTRA_ARRAYS, new ArrayList<MainMenuModel>());
        SubListActivity activity = open(intent);
        View root = activity.getWindow().getDecorView();
        assertNotNull(Screens.find(root, "科目三视频"));
        assertNotNull(Screens.find(root, "一键下载全部视频"));

        JKApplication.instance().getDbAccessor().insertVideos(Collections.singletonList(
                new Video("731", "倒车入库", "https://api.example/video/file/731.mp4", 3, "3", 0, 0)));
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("action_download_list"));
        assertNotNull(Screens.find(root, "视频下载管理"));
        assertEquals("0/1", ((TextView) activity.findViewById(R.id.downloaded_count)).getText().toString());

        ((View) activity.findViewById(R.id.download_title).getParent()).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadManageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra(DownloadManageActivity.EXTRA_KM, -1));
    }
}
