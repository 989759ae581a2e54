package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Shared storage locations.
 */
public class StorageUtils {

    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static File getPublicDirectory(String type) {
        return Environment.getExternalStoragePublicDirectory(type);
    }

    public static File getVideoDir(Context context) {
        return getDownloadDir(context);
    }

    public static boolean isStorageReady(boolean needWrite) {
        return isStorageAvailable(needWrite);
    }

    /** Where downloaded videos are kept. */
    public static File getDownloadDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
                : context.getFilesDir(), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Whether the shared storage is there (and, when asked, writable). */
    public static boolean isStorageAvailable(boolean needWrite) {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || (!needWrite && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
    }
}
