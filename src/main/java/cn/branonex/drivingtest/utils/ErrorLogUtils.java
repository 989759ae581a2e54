package cn.branonex.drivingtest.utils;

import android.util.Log;

/**
 * Writes request errors to the error log.
 */
public class ErrorLogUtils {

    static final String TAG = "drivingtest-error";

    public static void log(String where, String message) {
        Log.e(TAG, where + ": " + message);
    }
}
