package cn.branonex.drivingtest.onlineconfig;

import android.content.Context;

import com.dratetia.support.config.OnlineConfig;

/**
 * The app's online switches and texts ("is_show_login", "736_ad_vip_show_time", ...). Values come
 * from the remote configuration, which keeps the last values it received; a key that was never
 * sent reads as null, and callers fall back to their own defaults.
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return OnlineConfig.getInstance().getString(key);
    }

    public String getString(String key) {
        return getValue(key);
    }

    /** The context is not needed: the remote configuration keeps its values app-wide. */
    public String getValue(Context context, String key) {
        return getValue(key);
    }
}
