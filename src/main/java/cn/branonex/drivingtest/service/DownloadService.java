package cn.branonex.drivingtest.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.branonex.drivingtest.utils.ApkInstallUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Downloads an installer (an app update or an app a page offers) in the background, shows the
 * progress in a notification and opens the installer when the file is complete. A URL already
 * being downloaded is not started twice. Requests go through the app's HTTP client, so the
 * stand-in server setting applies.
 */
public class DownloadService extends Service {
    public static final String EXTRA_URL = "url";

    private static final String CHANNEL_ID = "download";
    private static final String DOWNLOAD_DIR = "apk";

    private final Set<String> running = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextNotificationId = 1000;

    public static void start(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(EXTRA_URL, url);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(url)) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        synchronized (running) {
            if (!running.add(url)) {
                return START_NOT_STICKY;
            }
        }
        final int notificationId = nextNotificationId++;
        new Thread(() -> download(url, notificationId), "apk-download").start();
        return START_NOT_STICKY;
    }

    private void download(String url, int notificationId) {
        File file = targetFile(url);
        NotificationCompat.Builder builder = notificationBuilder(file.getName());
        boolean done = false;
        try {
            DownloadQuestionService.fetch(url, file, (percent, total) -> notify(notificationId,
                    builder.setProgress(100, percent, total <= 0).setContentText(percent + "%")));
            done = true;
        } catch (IOException | IllegalArgumentException e) {
            notify(notificationId, builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载失败"));
            mainHandler.post(() -> ToastUtils2.show("下载失败，请稍后重试"));
        }
        if (done) {
            NotificationManagerCompat.from(this).cancel(notificationId);
            mainHandler.post(() -> ApkInstallUtils.install(DownloadService.this, file));
        }
        synchronized (running) {
            running.remove(url);
        }
        mainHandler.post(this::stopIfIdle);
    }

    private File targetFile(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        dir = new File(dir, DOWNLOAD_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(dir, name);
    }

    private NotificationCompat.Builder notificationBuilder(String title) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载",
                        NotificationManager.IMPORTANCE_LOW));
            }
        }
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(title)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
    }

    private void notify(int id, NotificationCompat.Builder builder) {
        try {
            NotificationManagerCompat.from(this).notify(id, builder.build());
        } catch (SecurityException e) {
            // Notifications are not allowed; the download goes on without them.
        }
    }

    private void stopIfIdle() {
        synchronized (running) {
            if (running.isEmpty()) {
                stopSelf();
            }
        }
    }
}
