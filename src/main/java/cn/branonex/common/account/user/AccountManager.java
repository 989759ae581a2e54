package cn.branonex.common.account.user;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** The signed-in account as the app's modules see it, kept in the app's user preferences. */
public final class AccountManager {
    private AccountManager() {
    }

    /** The signed-in user's id. */
    public static String getUserId(Context context) {
        return AppPrefs.getUserPref().getUid();
    }

    /** Whether somebody is signed in. */
    public static boolean isLogin(Context context) {
        return AppPrefs.getUserPref().isLogin();
    }

    /** Takes a nickname the server accepted as the signed-in user's. */
    public static void saveNick(Context context, String nick) {
        AppPrefs prefs = AppPrefs.getUserPref();
        UserInfo info = prefs.getUserInfo();
        if (info == null) {
            info = new UserInfo();
            info.setUid(prefs.getUid());
        }
        info.setNick(nick);
        prefs.saveUserInfo(info);
    }
}
