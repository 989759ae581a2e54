package cn.branonex.drivingtest.utils;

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
}
