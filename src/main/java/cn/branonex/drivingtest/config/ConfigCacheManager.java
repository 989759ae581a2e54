package cn.branonex.drivingtest.config;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

/** The app's online configuration values, by key (empty or null when the configuration has none). */
public class ConfigCacheManager {
    private static final ConfigCacheManager INSTANCE = new ConfigCacheManager();

    public static ConfigCacheManager getInstance() {
        return INSTANCE;
    }

    public String getConfig(Context context, String key) {
        return OnlineConfigAgent.getInstance().getConfigParams(context, key);
    }
}
