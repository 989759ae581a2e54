package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Records the answers to permission requests made while signed out (per permission: granted or
 * not, and when), for the screens that ask before an account exists.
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
}
