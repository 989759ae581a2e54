package cn.branonex.drivingtest.app;

import cn.branonex.drivingtest.config.AppPrefs;

/** App-wide display settings. */
public class AppConfigHelper {

    /** Simple mode shows the practice pages without their extra sets (off unless stored as on). */
    public static boolean isSimpleMode() {
        return AppPrefs.getInstance().getBoolean("prefs_simple_mode", false);
    }
}
