package cn.branonex.drivingtest.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times of the school api, which counts in seconds since 1970. */
public final class DateUtils {

    private DateUtils() {
    }

    /** The time (seconds) in the pattern, e.g. "yyyy-MM-dd HH:mm"; "" for 0 (not set). */
    public static String format(long seconds, String pattern) {
        if (seconds <= 0) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The day of the week of the time (seconds), e.g. "周一"; "" for 0 (not set). */
    public static String formatDate(long seconds) {
        return format(seconds, "EEE");
    }

    /** A span of seconds as days, hours and minutes: 90061 is "1天1小时1分". */
    public static String formatRemainingTime(long seconds) {
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        return sb.append(minutes).append("分").toString();
    }
}
