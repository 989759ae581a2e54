package cn.branonex.drivingtest.utils.common;

import android.content.Context;

import cn.branonex.drivingtest.config.AppPrefs;

/** The app's settings that many screens read. */
public class AppUtils {

    /** The chosen licence class (-1 when none was chosen). */
    public static int getCarType(Context context) {
        return AppPrefs.getInstance().getCarType();
    }

    /** Stores the chosen licence class (1 car, 2 bus, 4 truck). */
    public static void setCarType(Context context, int carType) {
        AppPrefs.getInstance().putInt("prefs_car_type", carType);
    }

    /** Whether screens count their page views: the app has no switch for it, so they always do. */
    public static boolean isPageTrackEnabled(Context context) {
        return true;
    }

    /** Whether questions show their comments (the settings switch; on until turned off). */
    public static boolean isQuestionCommentEnabled(Context context) {
        return AppPrefs.getInstance().getBoolean("prefs_question_comment_enable", true);
    }

    public static void setQuestionCommentEnable(Context context, boolean enable) {
        AppPrefs.getInstance().putBoolean("prefs_question_comment_enable", enable);
    }

    /** Whether shaking the phone opens the question search (the settings switch; on until turned off). */
    public static boolean isShakeSearchEnabled(Context context) {
        return AppPrefs.getInstance().getBoolean("prefs_shake_search_enable", true);
    }

    public static void setShakeSearchEnable(Context context, boolean enable) {
        AppPrefs.getInstance().putBoolean("prefs_shake_search_enable", enable);
    }

    /** Signs the user out on this device: the account's stored token and profile go. */
    public static void clearUserInfo(Context context) {
        AppPrefs.getUserPrefs().clear();
        AppPrefs.getUserPrefs().onLogout();
    }
}
