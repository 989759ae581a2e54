package cn.branonex.drivingtest.utils;

/**
 * Number parsing of server text fields.
 */
public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        return ContentUtils.parseInt(value, defaultValue);
    }

    /** The parts' texts joined, e.g. concat("答对", 3, "次") gives "答对3次". */
    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }
}
