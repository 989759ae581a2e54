package cn.branonex.drivingtest.api;

/** The API's state kept for the signed-in account on this device. */
public final class ApiSessionManager {

    private ApiSessionManager() {
    }

    /** After signing out: the stored answers of the account are forgotten. */
    public static void clear() {
        RequestManager.getInstance().clearCache();
    }
}
