package com.dratetia.support.clutils.utils;

import android.util.Log;

/**
 * Debug logging of the support libraries.
 */
public class LogHelper {

    static final String TAG = "clutils";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
