package cn.branonex.wzsearch.utils;

import android.os.Build;

/**
 * Device maker checks.
 */
public class DeviceUtils {

    /** True when the device's manufacturer or brand is the given one (case ignored). */
    public static boolean isSpecifiedRom(String name) {
        return name != null && (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND));
    }
}
