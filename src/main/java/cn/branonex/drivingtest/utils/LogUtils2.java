package cn.branonex.drivingtest.utils;

import android.util.Log;

/**
 * The app's logger over {@link Log}; the one-argument forms use the tag {@link #TAG}.
 */
public class LogUtils2 {

    public static final String TAG = "drivingtest";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
