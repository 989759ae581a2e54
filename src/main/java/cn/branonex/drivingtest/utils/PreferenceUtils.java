package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;

/** Flags kept in the app's common preferences. */
public class PreferenceUtils {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return AppPrefs.getInstance().getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        AppPrefs.getInstance().putBoolean(key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return AppPrefs.getInstance().getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        AppPrefs.getInstance().putString(key, value);
    }
}
