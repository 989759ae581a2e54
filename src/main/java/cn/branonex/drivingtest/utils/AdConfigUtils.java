package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.onlineconfig.ConfigManager;

/**
 * Numbered ad and operation switches from the online config. A switch is on only when its
 * config value is "1"; a missing value means off.
 */
public class AdConfigUtils {

    static final String KEY_SWITCH = "ad_switch_";
    static final String KEY_FORCE_SHOW = "ad_force_show_";

    public static boolean isSwitchOn(int id) {
        return "1".equals(value(KEY_SWITCH + id));
    }

    public static boolean isEnabled(int id) {
        return isSwitchOn(id);
    }

    public static boolean isAdEnabled(int id) {
        return isSwitchOn(id);
    }

    /** Whether the ad of this slot is shown even where it would normally be skipped (splash: 1). */
    public static boolean isForceShow(int id) {
        return "1".equals(value(KEY_FORCE_SHOW + id));
    }

    private static String value(String key) {
        return ConfigManager.getInstance().getValue(JKApplication.instance(), key);
    }
}
