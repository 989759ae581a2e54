package com.dratetia.support.clad;

import com.dratetia.support.config.OnlineConfig;

/**
 * App-wide ad switches. Ads are closed when the online setting "clad_ad_closed" is "1".
 */
public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isAdClosed() {
        return "1".equals(OnlineConfig.getInstance().getString("clad_ad_closed"));
    }
}
