package com.dratetia.support.clutils.utils;

import android.util.Log;

/** The shared libraries' log, under one tag. */
public final class L {
    private static final String TAG = "CL";

    private L() {
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void w(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(Throwable error) {
        Log.e(TAG, String.valueOf(error), error);
    }
}
