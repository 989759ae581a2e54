package com.dratetia.support.clanswer;

import android.util.Log;

/** Debug log of the answer contest's connection, by topic. */
public final class E {
    private static final String TAG = "CLAnswer";

    private E() {
    }

    public static void e(String message) {
        Log.d(TAG, message);
    }

    public static void g(String message) {
        Log.d(TAG + "-game", message);
    }

    /** The path of one question: shown, answered, submitted. */
    public static void answerPath(String message) {
        answer(message);
    }

    public static void answer(String message) {
        Log.d(TAG + "-answer", message);
    }

    public static void time(String message) {
        Log.d(TAG + "-time", message);
    }
}
