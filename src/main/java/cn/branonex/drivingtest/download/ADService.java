/*
 * Android service that takes the DownloadManager from getInstance on create, releases it on
 * destroy, and exposes itself to bound clients through ADBinder. onCreate also builds a Handler
 * whose callback holds this service. Callers reach the manager through getDownloadManager.
 */
package cn.branonex.drivingtest.download;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.branonex.drivingtest.utils.LogUtils2;

public class ADService extends Service {
    private DownloadManager downloadManager;

    private volatile Handler handler;
    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManager.getInstance();
        handler = new Handler(new DownloadHandlerCallback(this));
        LogUtils2.log("Download service started");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ADBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reads the download id, url, size and status extras, guarded so a null intent or missing
        // extras does nothing.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            bundle.getInt("ad.download_id");
            bundle.getString("ad.download_url");
            bundle.getLong("ad.download_size");
            bundle.getInt("ad.download_status");
        }
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the manager that onCreate obtained, so it must stay paired with the getInstance
        // call there.
        downloadManager.release();
        LogUtils2.log("Download service stopped");
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
