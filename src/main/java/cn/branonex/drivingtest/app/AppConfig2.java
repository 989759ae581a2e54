package cn.branonex.drivingtest.app;

/** Identity of the main app, to tell it from the maker's other apps that share the pay service. */
public final class AppConfig2 {
    /** Package name of the main driving-test app. */
    public static final String MAIN_PACKAGE_NAME = "cn.branonex.drivingtest";
    public static final String PACKAGE_NAME = MAIN_PACKAGE_NAME;

    private AppConfig2() {
    }
}
