package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;

/**
 * Storage checks before taking pictures, and adding saved pictures to the gallery.
 */
public class CameraUtils {

    /** True when external storage is mounted (and, with {@code writable}, not read-only). */
    public static boolean hasStorage(boolean writable) {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return !writable && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /** Asks the media scanner to index the file so it shows in the gallery. */
    public static void scanFile(Context context, File file, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, null, listener);
    }

    public static boolean isExternalStorageAvailable(boolean writable) {
        return hasStorage(writable);
    }

    /** True when the app's storage has room for {@code size} bytes. */
    public static boolean hasEnoughSpace(long size) {
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && dir.getUsableSpace() > size;
    }

    /** Where the download service keeps downloaded videos. */
    public static File getCacheDir(Context context) {
        return StorageUtils.getDownloadDir(context);
    }
}
