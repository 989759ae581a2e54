package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app launches and exam starts (per subject) in the app's preferences.
 */
public class AppLaunchUtils {

    private static final String PREFS = "app_launch_stats";
    static final String KEY_LAUNCH_COUNT = "launch_count";
    static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
    static final String KEY_EXAM_COUNT = "exam_start_count_";

    public static void onAppLaunch(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt(KEY_LAUNCH_COUNT, sp.getInt(KEY_LAUNCH_COUNT, 0) + 1)
                .putLong(KEY_LAST_LAUNCH_TIME, System.currentTimeMillis()).apply();
    }

    public static void onExamStart(Context context, int subject) {
        SharedPreferences sp = prefs(context);
        String key = KEY_EXAM_COUNT + subject;
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
