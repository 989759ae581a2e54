package cn.branonex.drivingtest.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The video page's link to the download service: once bound, the page lists its videos with the
 * states of the download table. The service hands out no binder of its own, so the page reads the
 * states from the table rather than from the service's tasks.
 */
class DownloadServiceConnection implements ServiceConnection {
    private final VideoActivity activity;

    DownloadServiceConnection(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.bound = true;
        activity.refreshItems();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.bound = false;
        activity.downloadService = null;
    }
}
