package com.dratetia.support.clanswer;

import android.util.Log;

/** Debug log of the answer contest's screens. */
public final class AnswerLogger {
    private static final String TAG = "CLAnswerUI";

    private AnswerLogger() {
    }

    public static void e(String message) {
        Log.d(TAG, message);
    }

    /** The path of one question: shown, answered, submitted. */
    public static void answerPath(String message) {
        answer(message);
    }

    public static void answer(String message) {
        Log.d(TAG + "-answer", message);
    }
}
