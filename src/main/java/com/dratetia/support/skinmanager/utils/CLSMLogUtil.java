package com.dratetia.support.skinmanager.utils;

import android.util.Log;

/** The skin manager's log. */
public final class CLSMLogUtil {
    private static final String TAG = "CLSkinManager";

    private CLSMLogUtil() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
