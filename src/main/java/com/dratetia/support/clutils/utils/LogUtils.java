package com.dratetia.support.clutils.utils;

import android.util.Log;

/**
 * Error logging of the support libraries.
 */
public class LogUtils {

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logException(Throwable t) {
        Log.e("LogUtils", String.valueOf(t.getMessage()), t);
    }
}
