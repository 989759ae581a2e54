package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The series the user last looked at (offered again on the home page), and whether the home page's
 * price-cut block must reload.
 */
public final class BaojiaPrefs {
    private static final String FILE = "baojia_prefs";
    private static final String KEY_SERIES_ID = "last_series_id";
    private static final String KEY_SERIES_NAME = "last_series_name";
    private static final String KEY_RELOAD_DEPRECIATE = "reload_depreciate";

    private BaojiaPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getLastSeriesId(Context context) {
        return prefs(context).getString(KEY_SERIES_ID, null);
    }

    public static String getLastSeriesName(Context context) {
        return prefs(context).getString(KEY_SERIES_NAME, null);
    }

    public static void clearLastSeries(Context context) {
        prefs(context).edit().remove(KEY_SERIES_ID).remove(KEY_SERIES_NAME).apply();
    }

    /** True once after the saved flag was set. */
    public static boolean needReloadDepreciate(Context context) {
        boolean reload = prefs(context).getBoolean(KEY_RELOAD_DEPRECIATE, false);
        if (reload) {
            prefs(context).edit().remove(KEY_RELOAD_DEPRECIATE).apply();
        }
        return reload;
    }
}
