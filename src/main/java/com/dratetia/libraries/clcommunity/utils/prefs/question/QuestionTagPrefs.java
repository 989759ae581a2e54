package com.dratetia.libraries.clcommunity.utils.prefs.question;

import android.content.Context;
import android.content.SharedPreferences;

/** When the question tags were last asked for, and the server's time of the tags held (seconds). */
public final class QuestionTagPrefs {
    private static final String PREFS = "clcom_question_tag";
    private static final String KEY_LAST_REQUEST = "last_request_time";
    private static final String KEY_SERVER_UPDATE = "server_update_time";

    private QuestionTagPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getLastRequestTime(Context context) {
        return prefs(context).getLong(KEY_LAST_REQUEST, 0);
    }

    public static void setLastRequestTime(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_LAST_REQUEST, seconds).apply();
    }

    public static long getServerUpdateTime(Context context) {
        return prefs(context).getLong(KEY_SERVER_UPDATE, 0);
    }

    public static void setServerUpdateTime(Context context, long seconds) {
        prefs(context).edit().putLong(KEY_SERVER_UPDATE, seconds).apply();
    }
}
