package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;

/**
 * Writes single values to the app's preferences (the store of {@link AppPrefs}).
 */
public class PreferenceUtil {

    public static void putInt(Context context, String key, int value) {
        AppPrefs.getIns().putInt(key, value);
    }
}
