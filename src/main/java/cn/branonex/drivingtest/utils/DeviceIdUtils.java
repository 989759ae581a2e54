package cn.branonex.drivingtest.utils;

import android.content.Context;

/**
 * Version text shown on the settings screen.
 */
public class DeviceIdUtils {

    public static String getVersionName(Context context) {
        return AppVersionUtils.getVersionName(context);
    }
}
