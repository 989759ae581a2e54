package cn.branonex.drivingtest.utils;

/** Text measures of the input limits. */
public final class SpanUtils {
    private SpanUtils() {
    }

    /** The number of characters the user sees (an emoji counts once). */
    public static int getTextLength(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }
}
