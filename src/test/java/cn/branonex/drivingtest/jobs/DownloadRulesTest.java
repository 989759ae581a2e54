package cn.branonex.drivingtest.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.Screens;
import cn.branonex.drivingtest.adapter.DownloadAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.download.ADService;
import cn.branonex.drivingtest.download.DownloadState;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.ui.DownloadManageActivity;

/** The rules of the download list: what pausing all does, and how a download cut off by a restart comes back. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private Application app;
    private DbAccessor db;

    @Before
    public void setUp() {
        Screens.useStubServer();
        app = RuntimeEnvironment.getApplication();
        db = JKApplication.instance().getDbAccessor();
    }

    private void stored(String id, DownloadState.Status status) {
        db.insertVideos(List.of(new Video(id, "视频" + id, "https://api.example/video/file/" + id + ".mp4", 2, "3",
                status.getValue(), 0)));
    }

    private DownloadManageActivity manage() {
        ADService service = Robolectric.buildService(ADService.class).create().get();
        Intent bind = new Intent(app, ADService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
        DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class).setup().get();
        Screens.settle(1500);
        return manage;
    }

    @Test
    public void aDownloadCutOffWhileRunningIsTakenUpAgain() {
        stored("301", DownloadState.Status.Downloading);
        DownloadManageActivity manage = manage();
        DownloadAdapter adapter = (DownloadAdapter) ((ListView) manage.findViewById(R.id.list_view)).getAdapter();
        assertEquals(DownloadState.Status.Finished.getValue(), adapter.getItem(0).getStatus());
        assertEquals(DownloadState.Status.Finished.getValue(), db.getVideo("301").getStatus());
    }

    @Test
    public void pauseAllLeavesFailedAndFinishedDownloadsAsTheyAre() {
        stored("310", DownloadState.Status.None);
        stored("311", DownloadState.Status.Error);
        stored("312", DownloadState.Status.Finished);
        DownloadManageActivity manage = manage();
        manage.pauseAllDownloads();
        assertEquals(DownloadState.Status.Pause.getValue(), db.getVideo("310").getStatus());
        assertEquals(DownloadState.Status.Error.getValue(), db.getVideo("311").getStatus());
        assertEquals(DownloadState.Status.Finished.getValue(), db.getVideo("312").getStatus());
    }

    @Test
    public void aVideoThatCannotBeFetchedIsMarkedFailed() {
        stored("399", DownloadState.Status.Wait);
        manage();
        assertEquals(DownloadState.Status.Error.getValue(), db.getVideo("399").getStatus());
    }
}
