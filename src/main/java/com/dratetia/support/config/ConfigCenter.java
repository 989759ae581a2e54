package com.dratetia.support.config;

/**
 * The remote configuration under the name the settings screen uses; the values are those of
 * {@link OnlineConfig}.
 */
public final class ConfigCenter {
    private static final ConfigCenter INSTANCE = new ConfigCenter();

    private ConfigCenter() {
    }

    public static ConfigCenter getInstance() {
        return INSTANCE;
    }

    /** The value of the key, or null when the backend has not sent it. */
    public String getString(String key) {
        return OnlineConfig.getInstance().getString(key);
    }
}
