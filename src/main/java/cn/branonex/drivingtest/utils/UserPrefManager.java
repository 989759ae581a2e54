package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/** Stores the account a sign-in screen has just signed in, in the app's account preferences. */
public final class UserPrefManager {

    private UserPrefManager() {
    }

    public static void saveUser(Context context, UserInfo user, String acToken) {
        AppPrefs.getUserPrefs().saveToken(acToken, "", 0);
        AppPrefs.getUserPrefs().saveUserInfo(user);
    }
}
