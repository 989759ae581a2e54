/*
 * Static helpers that read and write search-history strings in a private SharedPreferences file,
 * reached through the application context.
 */
package cn.branonex.wzsearch.community.repository;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingtest.app.JKApplication;

public class CommunityPrefManager {

    private static final String PREFS = "dratetia_community_simple";

    public static String getSearchHistory(String key) {
        // A key that was never saved returns an empty string, not null.
        return getSharePreferences().getString(key, "");
    }

    private static SharedPreferences getSharePreferences() {
        return JKApplication.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveSearchHistory(String key, String val) {
        // apply() writes to disk asynchronously, but a read made right after still sees the new
        // value.
        getSharePreferences().edit().putString(key, val).apply();
    }
}
