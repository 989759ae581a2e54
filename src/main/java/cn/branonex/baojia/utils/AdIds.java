package cn.branonex.baojia.utils;

/** The ad slots of the car-price home page (info banner and sub banner) per host app. */
public final class AdIds {
    public static final String[] DRIVING_TEST_INFO = {"1180"};
    public static final String[] QUERY_VIOLATIONS_INFO = {"1181"};
    public static final String[] CAR_SECRETARY_INFO = {"1182"};
    public static final String[] DEFAULT_INFO = {"1183"};
    public static final String[] DRIVING_TEST_SUB = {"1184"};
    public static final String[] QUERY_VIOLATIONS_SUB = {"1185"};
    public static final String[] DEFAULT_SUB = {"1186"};

    private AdIds() {
    }
}
