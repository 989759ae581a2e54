package cn.branonex.drivingtest.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Files that the camera writes pictures into.
 */
public class ImageFileUtils {

    /** A new empty JPEG file in the app's camera directory; null when it cannot be created. */
    public static File createImageFile(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "camera");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try {
            return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", dir);
        } catch (IOException e) {
            return null;
        }
    }

    public static File createTempImageFile(Context context) {
        return createImageFile(context);
    }

    /** Whether the file's first bytes are a GIF header ("GIF8"). */
    public static boolean isGifFile(String path) {
        byte[] head = new byte[4];
        try (java.io.FileInputStream in = new java.io.FileInputStream(path)) {
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (IOException e) {
            return false;
        }
    }
}
