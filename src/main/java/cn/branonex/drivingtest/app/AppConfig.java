package cn.branonex.drivingtest.app;

import cn.branonex.drivingtest.api.ApiClient;

/** Build-wide settings of the app. */
public final class AppConfig {

    /** The page of the user's points. */
    public static final String USER_POINT_URL = ApiClient.WEB_BASE_URL + "user/point";

    private AppConfig() {
    }

    /** Whether this is a debuggable build (developer entries are shown only then). */
    public static boolean isDebug() {
        return ApiClient.isDebug();
    }

    /** Whether exam titles leave out the subject's name (they name it). */
    public static boolean hideSubjectName() {
        return false;
    }

    /** Whether a record's best result is its stored score (rather than its right answers). */
    public static boolean useExamScore() {
        return true;
    }
}
