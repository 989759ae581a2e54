package cn.branonex.baojia.utils.config;

import com.dratetia.support.config.OnlineConfig;

/** The module's online settings: whether it locates the user at start (switch "baojia_locate"). */
public final class ConfigUtils {
    private ConfigUtils() {
    }

    public static boolean isEnabled() {
        return "1".equals(OnlineConfig.getInstance().getString("baojia_locate"));
    }

    public static void init() {
    }
}
