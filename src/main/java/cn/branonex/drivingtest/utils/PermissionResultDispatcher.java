package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import analytics.sdk.core.AnalyticsAgent;
import cn.branonex.drivingtest.app.JKApplication;

/**
 * Records the answers to permission requests made while signed out (per permission: granted or
 * not, and when), for the screens that ask before an account exists, and reports them once the
 * user has signed in.
 */
public class PermissionResultDispatcher {

    static final String PREFS = "permission_results";
    static final String SUFFIX_TIME = "_time";

    private static PermissionResultDispatcher instance;
    private final SharedPreferences prefs;

    private PermissionResultDispatcher(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PermissionResultDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new PermissionResultDispatcher(context);
        }
        return instance;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (permissions == null || grantResults == null) {
            return;
        }
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            editor.putBoolean(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    .putLong(permissions[i] + SUFFIX_TIME, now);
        }
        editor.apply();
    }

    /** Reports the recorded answers for the user now signed in, then forgets them. */
    public void dispatch() {
        Map<String, Object> answers = new HashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (!entry.getKey().endsWith(SUFFIX_TIME)) {
                answers.put(entry.getKey(), entry.getValue());
            }
        }
        if (!answers.isEmpty()) {
            AnalyticsAgent.onEvent(JKApplication.instance(), "permission_result", answers);
        }
        prefs.edit().clear().apply();
    }
}
