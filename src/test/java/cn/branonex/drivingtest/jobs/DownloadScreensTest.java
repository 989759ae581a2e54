package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.StartRunner.JobQueue;
import cn.branonex.drivingtest.adapter.DownloadAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.download.ADService;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.ui.DownloadManageActivity;
import cn.branonex.drivingtest.ui.Subject23VideoListActivity;
import cn.branonex.drivingtest.ui.VideoActivity;
import cn.branonex.drivingtest.utils.StorageUtils;
import cn.branonex.drivingtest.widget.AutoHeightGridView;

/** Video downloads: the download service runs a download, and the download manage screen lists and drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = JobQueue.class)
public class DownloadScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        JobQueue.WORK.clear();
        // JobIntentService keeps, for the whole run, the scheduler of the test that enqueued first; this test's queue is its own
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
    }

    static Video video(String id, String title) {
        return new Video(id, title, "https://api.example/video/file/" + id + ".mp4", 2, "3", 0, 0);
    }

    /** Runs the work the app enqueued, in the service, as the system's job engine hands it over. */
    private void runEnqueuedWork() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        Method handle = DownloadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        for (Intent work : new ArrayList<>(JobQueue.WORK)) {
            handle.invoke(service, work);
        }
        JobQueue.WORK.clear();
        Screens.settle(1500);
    }

    private List<Bundle> reports() {
        List<Bundle> got = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent.getBundleExtra(DownloadService.DATA_ACTION));
            }
        }, new IntentFilter(DownloadService.BROADCAST_ACTION));
        return got;
    }

    @Test
    public void aVideoDownloadRunsReportsItsProgressAndItsEnd() throws Exception {
        List<Bundle> reports = reports();
        DownloadService.downloadVideo(app, video("301", "倒车入库要点"));
        runEnqueuedWork();

        Bundle last = reports.get(reports.size() - 1);
        assertEquals(DownloadState.Status.Finished, last.getSerializable("video.download_status"));
        assertEquals(100, last.getInt("video.download_progress"));
        assertTrue(reports.stream().anyMatch(r -> r.getSerializable("video.download_status") == DownloadState.Status.Downloading));
        File saved = new File(StorageUtils.getDownloadDir(app), "301.mp4");
        assertTrue(saved.length() > 2000);
        assertEquals(DownloadState.Status.Finished.getValue(), JKApplication.instance().getDbAccessor().getVideo("301").getStatus());

        // a finished video is not fetched again
        DownloadService.downloadVideo(app, video("301", "倒车入库要点"));
        assertTrue(JobQueue.WORK.isEmpty());
    }

    @Test
    public void manageScreenListsTheDownloadsAndStartsATappedOne() throws Exception {
        DownloadService.downloadVideo(app, video("301", "倒车入库要点"));
        runEnqueuedWork();
        DownloadService.downloadVideo(app, video("302", "侧方停车"));
        JobQueue.WORK.clear();

        ADService service = Robolectric.buildService(ADService.class).create().get();
        Intent bind = new Intent(app, ADService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));

        DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        Screens.settle(500);
        ListView list = manage.findViewById(R.id.list_view);
        DownloadAdapter adapter = (DownloadAdapter) list.getAdapter();
        assertEquals(2, adapter.getCount());
        // the unfinished one first, then the finished one
        assertEquals("302", adapter.getItem(0).getId());
        assertEquals("已下载", ((TextView) list.getChildAt(1).findViewById(R.id.download_status)).getText().toString());
        assertEquals(View.GONE, manage.findViewById(R.id.alert).getVisibility());

        list.getChildAt(0).performClick();
        Screens.settle(1500);
        assertEquals(DownloadState.Status.Finished.getValue(), adapter.getItem(0).getStatus());
        assertEquals(100, adapter.getItem(0).getProgress());
        assertTrue(new File(StorageUtils.getDownloadDir(app), "302.mp4").isFile());
    }

    @Test
    public void aVideoOfAGroupDownloadsToTheEndAndTheManagerListsIt() throws Exception {
        Subject23VideoListActivity groups = Robolectric.buildActivity(Subject23VideoListActivity.class,
                new Intent(app, Subject23VideoListActivity.class).putExtra(Subject23VideoListActivity.EXTRA_SUBJECT, 2)).setup().get();
        Screens.settle(1500);
        ((AutoHeightGridView) groups.findViewById(R.id.subject23_video_grid)).getChildAt(0).performClick();
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.settle(500);
        ListView list = videos.findViewById(android.R.id.list);
        list.getChildAt(0).findViewById(R.id.video_item_status_icon).performClick();
        Screens.settle(300);
        Screens.click(videos, "土豪，下载");
        runEnqueuedWork();
        // the video's own file from the stand-in server (https://video.example/3101.mp4)
        assertEquals("已下载", ((TextView) list.getChildAt(0).findViewById(R.id.video_item_status)).getText().toString());
        assertTrue(new File(StorageUtils.getDownloadDir(app), "3101.mp4").length() > 0);

        ADService service = Robolectric.buildService(ADService.class).create().get();
        Intent bind = new Intent(app, ADService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        shadowOf(groups).clickMenuItem(R.id.menu_download_manage);
        DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Screens.settle(500);
        ListView downloads = manage.findViewById(R.id.list_view);
        assertEquals("3101", ((DownloadAdapter) downloads.getAdapter()).getItem(0).getId());
        assertEquals("已下载", ((TextView) downloads.getChildAt(0).findViewById(R.id.download_status)).getText().toString());
    }

    @Test
    public void manageScreenWithoutDownloadsSaysSo() {
        ADService service = Robolectric.buildService(ADService.class).create().get();
        Intent bind = new Intent(app, ADService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        Screens.settle(300);
        assertEquals(View.VISIBLE, manage.findViewById(R.id.alert).getVisibility());
        assertTrue(Screens.find(manage.getWindow().getDecorView(), "暂无下载任务") != null);
    }
}
