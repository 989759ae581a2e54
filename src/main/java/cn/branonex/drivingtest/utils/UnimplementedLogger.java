package cn.branonex.drivingtest.utils;

import android.util.Log;

/**
 * Logs web page bridge calls that this app version does not support.
 */
public class UnimplementedLogger {

    static final String TAG = "unsupported";

    public static void log(String method) {
        Log.w(TAG, "web bridge call not supported: " + method);
    }
}
