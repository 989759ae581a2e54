package cn.branonex.drivingtest.utils;

import java.util.Locale;

/** Times as the result screens show them. */
public final class DateUtils2 {
    private DateUtils2() {
    }

    /** Same as {@link DateUtils#format(long, String)} (seconds since 1970). */
    public static String format(long seconds, String pattern) {
        return DateUtils.format(seconds, pattern);
    }

    /** Seconds as "m分ss秒", e.g. 75 as "1分15秒". */
    public static String formatTime(long seconds) {
        return String.format(Locale.CHINA, "%d分%02d秒", seconds / 60, seconds % 60);
    }
}
