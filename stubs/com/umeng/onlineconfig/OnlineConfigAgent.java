// Stand-in for Umeng's online parameters SDK (com.umeng.onlineconfig, no registry serves it): no
// parameter is set online, so every value asked for is empty.
package com.umeng.onlineconfig;

import android.content.Context;

public final class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** The online value of the key; "" as none is set. */
    public String getConfigParams(Context context, String key) {
        return "";
    }
}
