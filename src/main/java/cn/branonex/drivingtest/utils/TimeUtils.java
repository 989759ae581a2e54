package cn.branonex.drivingtest.utils;

/** Times of the forum's posts. */
public final class TimeUtils {
    private TimeUtils() {
    }

    /** A time in seconds as how long ago it was ("3分钟前"), or its date once a week has passed. */
    public static String formatTime(long seconds) {
        return TimeFormatter.format(null, seconds);
    }
}
