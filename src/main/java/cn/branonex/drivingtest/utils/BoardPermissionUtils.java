package cn.branonex.drivingtest.utils;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

/**
 * Community permissions of the signed-in user.
 */
public class BoardPermissionUtils {

    /** Admin types of the user profile: "1" community manager, "2" operator. */
    static final String ADMIN_TYPE_MANAGER = "1";
    static final String ADMIN_TYPE_OPERATOR = "2";

    /** True when the signed-in user is a community manager or operator (may manage any reply). */
    public static boolean isAdmin(Context context) {
        if (!AppPrefs.getUserPrefs().isLogin()) {
            return false;
        }
        UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
        if (user == null) {
            return false;
        }
        String type = user.getAdmin_type();
        return ADMIN_TYPE_MANAGER.equals(type) || ADMIN_TYPE_OPERATOR.equals(type);
    }
}
