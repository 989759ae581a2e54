package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.adapter.DownloadAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.download.ADService;
import cn.branonex.drivingtest.download.DownloadService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.ui.DownloadManageActivity;
import cn.branonex.drivingtest.utils.StorageUtils;

/** Video downloads: the download service runs a download, and the download manage screen lists and drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadScreensTest.JobQueue.class)
public class DownloadScreensTest {

    /** The system's job queue: keeps the work the app enqueues, to run it as the system would. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class JobQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Intent> WORK = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(work.getIntent());
            return super.enqueue(job, work);
        }
    }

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
