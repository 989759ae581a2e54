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
}
