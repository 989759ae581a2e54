package cn.branonex.drivingtest.utils;

/** Values of the server's answers made safe to show and count with. */
public final class FormatUtils {
    private FormatUtils() {
    }

    /** The number in the text, 0 when there is none. */
    public static long toLong(String value) {
        return NumberUtils.toLong(value);
    }

    /** The text, "" for null. */
    public static String safeString(String value) {
        return ContentUtils.safeString(value);
    }

    /** A count as the screens show it. */
    public static String intToStr(int value) {
        return String.valueOf(value);
    }
}
