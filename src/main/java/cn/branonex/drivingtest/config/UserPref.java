package cn.branonex.drivingtest.config;

import android.content.SharedPreferences;

/** The signed-in account's part of the app's preferences (see {@link AppPrefs}). */
public class UserPref extends AppPrefs {

    UserPref() {
    }

    /** Drops the account: id, tokens, profile, bound coach and school. */
    public void clear() {
        SharedPreferences.Editor editor = sp.edit();
        for (String key : ACCOUNT_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Called after signing out: per-session account flags are reset. */
    public void onLogout() {
        sp.edit().putBoolean(PrefKeys.KEY_USER_SYNCED, false).apply();
    }
}
