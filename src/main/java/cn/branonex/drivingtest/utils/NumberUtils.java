package cn.branonex.drivingtest.utils;

/**
 * Number parsing of server text fields.
 */
public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        return ContentUtils.parseInt(value, defaultValue);
    }
}
