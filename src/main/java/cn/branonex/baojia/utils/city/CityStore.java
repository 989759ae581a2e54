package cn.branonex.baojia.utils.city;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.AppConfig;

/**
 * The city picked in the subsidy city list, kept across starts, and the time of the city list
 * last fetched (the server then sends only what changed since).
 */
public final class CityStore {

    private static final String PREFS = "bj_subsidy_city";

    private CityStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveCity(Context context, String code, String name) {
        prefs(context).edit().putString("code", code).putString("name", name).apply();
        refresh(context);
    }

    /** Makes the stored city the module's current city code; nothing when none was picked. */
    public static void refresh(Context context) {
        String code = prefs(context).getString("code", null);
        if (code != null) {
            AppConfig.cityCode = code;
        }
    }

    public static void saveUptime(Context context, String uptime) {
        prefs(context).edit().putString("uptime", uptime).apply();
    }

    public static String getUptime(Context context) {
        return prefs(context).getString("uptime", null);
    }
}
