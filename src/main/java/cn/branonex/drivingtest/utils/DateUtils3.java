package cn.branonex.drivingtest.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Calendar-day arithmetic and date texts. Times named "seconds" are Unix seconds, "millis" are
 * Unix milliseconds; days are counted by local calendar date, not by 24-hour blocks.
 */
public class DateUtils3 {

    static final String DAY_PATTERN = "yyyy-MM-dd";

    /** Calendar days from the date of {@code fromSeconds} to the date of {@code toSeconds} (negative when earlier). */
    public static int daysBetween(long fromSeconds, long toSeconds) {
        return daysBetweenMillis(fromSeconds * 1000L, toSeconds * 1000L);
    }

    /** Same as {@link #daysBetween} for milliseconds. */
    public static int daysBetweenMillis(long fromMillis, long toMillis) {
        long from = startOfDay(fromMillis);
        long to = startOfDay(toMillis);
        // Rounded, so a day that is 23 or 25 hours long (daylight saving) still counts as one.
        return (int) Math.round((to - from) / (double) TimeUnit.DAYS.toMillis(1));
    }

    /** Same as {@link #daysBetween}. */
    public static int dayDiff(long fromSeconds, long toSeconds) {
        return daysBetween(fromSeconds, toSeconds);
    }

    /** Formats Unix seconds with the given pattern, e.g. "MM月dd日". */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
    }

    /** The day of the given millis as "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA).format(new Date(millis));
    }

    /** Today as "yyyy-MM-dd". */
    public static String getToday() {
        return formatDate(System.currentTimeMillis());
    }

    /** Today as "yyyy-MM-dd". */
    public static String getCurrentDay() {
        return getToday();
    }

    /** Reads a date text with the given pattern. */
    public static Date parse(String text, String pattern) throws java.text.ParseException {
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
    }

    /** Formats a date with the given pattern, e.g. "MM月dd号". */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** The weekday of the given millis, 周日 to 周六. */
    public static String getWeekDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return "周" + "日一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1);
    }

    public static boolean isToday(long millis) {
        return startOfDay(millis) == startOfDay(System.currentTimeMillis());
    }

    /**
     * A length of time in seconds through a pattern of H (hours), m (minutes) and s (seconds)
     * fields, e.g. 125 with "m分s秒" gives "2分5秒". Meant for less than a day.
     */
    public static String formatDuration(long seconds, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(seconds * 1000L));
    }

    /**
     * HTML text of the time left from {@code nowMillis} to {@code startMillis}: days and hours
     * ("<big>2</big>天<big>3</big>小时后"), or hours and minutes when less than a day is left.
     */
    public static String formatRemainingTime(long nowMillis, long startMillis) {
        long left = Math.max(0, startMillis - nowMillis);
        long days = TimeUnit.MILLISECONDS.toDays(left);
        long hours = TimeUnit.MILLISECONDS.toHours(left) % 24;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(left) % 60;
        if (days > 0) {
            return "<big>" + days + "</big>天<big>" + hours + "</big>小时后";
        }
        return "<big>" + hours + "</big>小时<big>" + minutes + "</big>分钟后";
    }

    /**
     * A message time given as Unix seconds (text): "HH:mm" today, "昨天" yesterday, "MM-dd" this
     * year, "yyyy-MM-dd" before; "" when it is not a number.
     */
    public static String formatTime(String secondsText) {
        long seconds = ContentUtils.toLong(secondsText);
        if (seconds <= 0) {
            return "";
        }
        long millis = seconds * 1000L;
        long now = System.currentTimeMillis();
        int days = daysBetweenMillis(millis, now);
        if (days == 0) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(millis));
        }
        if (days == 1) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar today = Calendar.getInstance();
        String pattern = then.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : DAY_PATTERN;
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
