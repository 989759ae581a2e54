package cn.branonex.baojia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Tips shown once per device. */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    /** True the first time only: the series tip is then marked as shown. */
    public static boolean shouldShowSerialTip(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("baojia_prefs", Context.MODE_PRIVATE);
        boolean show = !prefs.getBoolean("serial_tip_shown", false);
        if (show) {
            prefs.edit().putBoolean("serial_tip_shown", true).apply();
        }
        return show;
    }
}
