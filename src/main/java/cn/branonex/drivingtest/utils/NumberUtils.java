package cn.branonex.drivingtest.utils;

/**
 * Number parsing of server text fields.
 */
public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        return ContentUtils.parseInt(value, defaultValue);
    }

    /** The number in the text, 0 when there is none. */
    public static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in the text, 0 when there is none. */
    public static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
