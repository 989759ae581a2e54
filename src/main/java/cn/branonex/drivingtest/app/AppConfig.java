package cn.branonex.drivingtest.app;

import cn.branonex.drivingtest.api.ApiClient;

/** Build-wide settings of the app. */
public final class AppConfig {

    private AppConfig() {
    }

    /** Whether this is a debuggable build (developer entries are shown only then). */
    public static boolean isDebug() {
        return ApiClient.isDebug();
    }
}
