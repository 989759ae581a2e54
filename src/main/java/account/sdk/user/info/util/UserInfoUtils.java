package account.sdk.user.info.util;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.config.UserPref;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/**
 * The signed-in user's account data for the app's modules, read from the app's own user
 * preferences ({@link AppPrefs#getUserPref()}). The context may be null: the data is per app.
 */
public final class UserInfoUtils {

    private UserInfoUtils() {
    }

    /** The user id as stored ("-1" or empty when nobody is signed in). */
    public static String getUid(Context context) {
        return AppPrefs.getUserPref().getUid();
    }

    public static String getToken(Context context) {
        return AppPrefs.getUserPref().getToken();
    }

    /** The nickname, or null without a signed-in user's profile. */
    public static String getNickname(Context context) {
        UserInfo info = userInfo();
        return info == null ? null : info.getNick();
    }

    /** The avatar URL, or null without a signed-in user's profile. */
    public static String getAvatar(Context context) {
        UserInfo info = userInfo();
        return info == null ? null : info.getAvatar();
    }

    private static UserInfo userInfo() {
        UserPref pref = AppPrefs.getUserPref();
        return pref.isLogin() ? pref.getUserInfo() : null;
    }
}
