package cn.branonex.drivingtest.utils.pref;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;

/** Values of the app's preferences shared by the sign-up screens. */
public final class CommonPrefManager {
    /** When the last text-message code was asked for (ms). */
    public static final String LAST_VERIFY_CODE_TIME = "last_verify_code_time";

    private CommonPrefManager() {
    }

    public static long getLong(Context context, String key) {
        return AppPrefs.getInstance().getLong(key, 0L);
    }

    public static void putValue(Context context, String key, long value) {
        AppPrefs.getInstance().putLong(key, value);
    }
}
