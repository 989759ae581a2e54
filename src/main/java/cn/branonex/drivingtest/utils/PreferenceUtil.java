package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;

/**
 * Writes single values to the app's preferences (the store of {@link AppPrefs}).
 */
public class PreferenceUtil {

    public static int getInt(Context context, String key) {
        return AppPrefs.getIns().getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        AppPrefs.getIns().putInt(key, value);
    }
}
