package cn.branonex.drivingtest.utils.startup;

import android.content.Context;

import java.io.File;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.BackgroundExecutor;

/**
 * Work deferred until the main screen is up, once per process, in the background: share
 * pictures, upload copies and camera files older than a day are removed from the caches.
 */
public final class StartupTask {

    static final String[] TEMP_DIRS = {"share", "upload", "camera"};
    static final long MAX_AGE_MS = 24L * 60 * 60 * 1000;

    private static boolean done;

    private StartupTask() {
    }

    public static synchronized void run() {
        if (done) {
            return;
        }
        done = true;
        final Context context = JKApplication.instance();
        BackgroundExecutor.getInstance().execute(() -> {
            long limit = System.currentTimeMillis() - MAX_AGE_MS;
            for (File base : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
                if (base == null) {
                    continue;
                }
                for (String name : TEMP_DIRS) {
                    File[] files = new File(base, name).listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File f : files) {
                        if (f.isFile() && f.lastModified() < limit) {
                            f.delete();
                        }
                    }
                }
            }
        });
    }
}
