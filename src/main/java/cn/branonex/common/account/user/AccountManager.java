package cn.branonex.common.account.user;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** The signed-in account as the app's modules see it, kept in the app's user preferences. */
public final class AccountManager {
    private AccountManager() {
    }

    /** Whether somebody is signed in. */
    public static boolean isLogin(Context context) {
        return AppPrefs.getUserPref().isLogin();
    }

    /** The signed-in user's id. */
    public static String getUserId(Context context) {
        return AppPrefs.getUserPref().getUid();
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

    public static String getUid(Context context) {
        return getUserId(context);
    }

    /** The signed-in user's nickname and avatar ("" when unknown). */
    public static String getNickname(Context context) {
        UserInfo info = AppPrefs.getUserPref().getUserInfo();
        return info == null || info.getNick() == null ? "" : info.getNick();
    }

    public static String getAvatar(Context context) {
        UserInfo info = AppPrefs.getUserPref().getUserInfo();
        return info == null || info.getAvatar() == null ? "" : info.getAvatar();
    }
}
