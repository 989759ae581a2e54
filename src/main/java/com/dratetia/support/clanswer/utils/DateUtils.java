/*
 * Static date and time helpers that turn timestamps into calendar fields, formatted strings and
 * day counts. Units differ by method: formatDate, calculateStudyDays, disDay, formatMessageTime
 * and getStartTime(int) take seconds, while add, getMyTime, getNextDate, getNextDateEightTime,
 * getTime, isToday, minus and getStringByLong work in milliseconds. The day-count methods first
 * compare yyyy-MM-dd strings and only then divide the gap by 86400. Most formatting uses the
 * device's default time zone, but getDateByFormat and getStringByLong pin GMT+08:00, so their
 * output can differ from the others near midnight.
 */
package com.dratetia.support.clanswer.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * @param oldTime Date 类型
     * @param day     要加上的天数
     */
    public static long add(Date oldTime, int day) {
        // Returns milliseconds; Calendar.add carries into month and year, so adding 3 days to the
        // 30th of a 31-day month gives the 2nd of the next month.
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(oldTime);
        rightNow.add(Calendar.DATE, day);// 日期加上day天

        return rightNow.getTimeInMillis();
    }

    public static int calculateStudyDays(long date1, long date2) {
        // Both arguments are seconds, because formatDate multiplies by 1000; two instants on the
        // same calendar day in the default zone give 0.
        String day1 = formatDate(date1, "yyyy-MM-dd");
        String day2 = formatDate(date2, "yyyy-MM-dd");
        if (day1.equals(day2)) {
            return 0;
        } else {
            long diff = 0;
            if (date2 < date1) {
                diff = (date1 - date2);
            } else {
                diff = (date2 - date1);
            }
            // Whole days in the absolute gap, rounded up when any remainder is left: a 3600-second
            // gap that crosses midnight gives 0 then 1, and a 90000-second gap gives 1 then 2.
            int days = (int) (diff / (60 * 60 * 24));
            float seconds = 3600 * 24;
            if (1f * diff % seconds > 0) {
                days = days + 1;
            }

            return days;
        }
    }

    /**
     * 判断给定日期是否为今天
     */
    public static boolean compareDate(Calendar dateCalendar) {
        if (dateCalendar == null) {
            return false;
        }

        // Compares year, month and day with the current time in the default zone; hour and minute
        // are ignored.
        Calendar todayCal = Calendar.getInstance();
        return dateCalendar.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR) &&
                dateCalendar.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH) &&
                dateCalendar.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 计算两个日期之间的天数量
     *
     * @param date11
     * @param date22
     * @return date22 不早于 date11 时为正数，否则为负数
     */
    public static int disDay(long date11, long date22) {
        String date1 = formatDate(date11, "yyyy-MM-dd");
        String date2 = formatDate(date22, "yyyy-MM-dd");
        if (date1.equals(date2)) {
            return 0;
        } else {
            long diff = 0;
            // isAdd records whether date22 is the later one so the rounded count can be negated at
            // the end: date22 one hour after date11 but on the next day gives 1, and with the
            // arguments swapped gives -1.
            boolean isAdd = false;
            if (date22 < date11) {
                diff = (date11 - date22);
                isAdd = false;
            } else {
                diff = (date22 - date11);
                isAdd = true;
            }
            int days = (int) (diff / (60 * 60 * 24));
            float seconds = 3600 * 24;
            if (1f * diff % seconds > 0) {
                days = days + 1;
            }
            if (isAdd)
                return days;
            else
                return days * -1;
        }
    }

    public static String doubleToString(String str) {
        // Strips a trailing ".0" or ".00", so "12.0" becomes "12"; other decimals, null and empty
        // input come back unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.endsWith(".0")) {
                str = str.substring(0, str.length() - 2);
            } else if (str.endsWith(".00")) {
                str = str.substring(0, str.length() - 3);
            }
        }
        return str;
    }

    /**
     * 时间戳转换成日期格式字符串
     *
     * @param seconds
     * @param format
     * @return
     */
    public static String formatDate(long seconds, String format) {
        // A new SimpleDateFormat is built on each call in the default zone; the seconds are scaled
        // to milliseconds for Date.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(seconds * 1000L));
    }

    /**
     * 格式化消息的时间
     *
     * @param sendTime
     * @return
     */
    public static String formatMessageTime(String sendTime) {
        String formatTime = "";
        try {
            // sendTime is seconds as text; any parse failure, including null, leaves the empty
            // string as the result.
            long time = Long.parseLong(sendTime);
            formatTime = formatDate(time, "MM-dd HH:mm");
        } catch (Exception e) {

        }
        return formatTime;
    }

    public static int getCurrentMonthLastDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        // roll changes only the day field without carrying into the month, so rolling day 1 back
        // by one wraps to the month's last day: 31 for a 31-day month, 28 or 29 for February.
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    /**
     * @param date
     * @param format 模式, 如 yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getDateByFormat(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Fixed GMT+08:00 zone, unlike formatDate, which uses the device's default zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        return sdf.format(date);
    }

    public static long getEndTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Only hour and minute are set, so the seconds and milliseconds of the current time
        // remain; the result is seconds, not milliseconds.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 55);
        return cal.getTimeInMillis() / 1000;
    }

    public static String getMinuteAndSecond(int time) {
        // The second count is the remainder after whole minutes: 125 gives 2分5秒.
        int minute = time / 60;
        int second = time - minute * 60;
        return minute + "分" + second + "秒";
    }

    public static int getMonthLastDay(int year, int month) {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // month is 1-based here and converted to Calendar's 0-based field; the day is then set to
        // 1 and rolled back as in getCurrentMonthLastDay.
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);// 把日期设置为当月第一天
        calendar.roll(Calendar.DATE, -1);// 日期回滚一天，也就是最后一天
        int maxDate = calendar.get(Calendar.DATE);
        return maxDate;
    }

    public static long getMyTime(long nextTime, int hour, int minute) {

        // A non-positive nextTime returns 0; otherwise the result is the same day at hour:minute,
        // keeping the original seconds and milliseconds.
        if (nextTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(nextTime));
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);

            return calendar.getTimeInMillis();

        } else {
            return 0;
        }
    }

    public static String getNextDate(long nextTime) {
        Date date;
        if (nextTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(nextTime));
            int maxDate = calendar.get(Calendar.DATE);

            Calendar next = (Calendar) calendar.clone();

            // Setting the day past the month's end relies on Calendar's lenient default to carry
            // over: day 31 of a 31-day month becomes the 1st of the next month.
            next.set(Calendar.DATE, maxDate + 1);// 日期设置为给定日期的后一天

            date = next.getTime();

            // The day is computed in the default zone but printed in GMT+08:00, so the printed
            // date can differ when the device zone is not +08:00.
            return getDateByFormat(date, "yyyy-MM-dd");

        } else {
            return "";
        }
    }

    public static long getNextDateEightTime(long nextTime) {

        if (nextTime > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(nextTime));
            int maxDate = calendar.get(Calendar.DATE);

            Calendar next = (Calendar) calendar.clone();

            next.set(Calendar.DATE, maxDate + 1);// 日期设置为给定日期的后一天
            // Next day at 20:00 in milliseconds; the seconds and milliseconds of nextTime carry
            // over, and a non-positive input returns 0.
            next.set(Calendar.HOUR_OF_DAY, 20);
            next.set(Calendar.MINUTE, 0);

            return next.getTimeInMillis();

        } else {
            return 0;
        }
    }

    public static long getStartTime() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        // Today at 00:10 in seconds, keeping the current seconds and milliseconds as getEndTime
        // does.
        cal.set(Calendar.MINUTE, 10);
        return cal.getTimeInMillis() / 1000;
    }

    /**
     * 时间戳根据用户指定日期 转化为日期格式字符串
     *
     * @param longVal 时间戳
     * @param format  指定日期格式
     * @return 字符串
     */
    public static String getStringByLong(long longVal, String format) {

        SimpleDateFormat sdf = new SimpleDateFormat(format);

        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // SimpleDateFormat accepts a Number as milliseconds, so longVal is milliseconds, unlike
        // the seconds taken by formatDate.
        return sdf.format(Long.valueOf(longVal));
    }

    public static String getTime(long start, long end) {
        String startTime = getTodayDate(start);
        String endTime = getTodayDate(end);

        // start and end are milliseconds compared by calendar day; only end is shown, prefixed
        // with 今天 when both fall on the same day.
        if (startTime.equals(endTime)) {
            return "今天 " + new SimpleDateFormat("HH:mm").format(new Date(end));
        } else {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(end));
        }

    }

    public static String getTodayDate(long time) {
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static boolean isToday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // time is milliseconds; the check is delegated to the two-Calendar compareDate against
        // now.
        return compareDate(calendar, Calendar.getInstance());
    }

    /**
     * @param nextTime
     * @param day      要减去的天数
     */
    public static long minus(long nextTime, int day) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(nextTime));

        // Subtracting from the day field relies on leniency to cross month bounds: day 3 minus 3
        // gives day 0, the last day of the previous month.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) - day);

        return calendar.getTimeInMillis();

    }

    public static String getTodayDate() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    public static boolean compareDate(Calendar calendar1, Calendar calendar2) {
        if (calendar1 == null || calendar2 == null) {
            return false;
        }
        if (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    /**
     * 格式化开始时间，今天的只显示时分
     *
     * @param time 秒
     * @return
     */
    public static String getStartTime(int time) {
        // time is seconds; zero or negative returns the literal "0", and time * 1000L is computed
        // in long so large int values don't overflow before isToday.
        if (time <= 0) {
            return "0";
        } else {
            if (isToday(time * 1000L)) {
                return "今天 " + formatDate(time, "HH:mm");
            } else {
                return formatDate(time, "yyyy-MM-dd HH:mm");
            }
        }
    }

    /**
     * 根据给定的月 返回友好化的月
     *
     * @param month 从0开始
     * @return 1月~12月
     */
    public static String getFriendlyMonth(int month) {
        String friendlyMonth = null;
        // month is 0-based as in Calendar.MONTH; values outside 0 to 11 return null.
        switch (month) {
            case 0:
                friendlyMonth = "1月";
                break;
            case 1:
                friendlyMonth = "2月";
                break;
            case 2:
                friendlyMonth = "3月";
                break;
            case 3:
                friendlyMonth = "4月";
                break;
            case 4:
                friendlyMonth = "5月";
                break;
            case 5:
                friendlyMonth = "6月";
                break;
            case 6:
                friendlyMonth = "7月";
                break;
            case 7:
                friendlyMonth = "8月";
                break;
            case 8:
                friendlyMonth = "9月";
                break;
            case 9:
                friendlyMonth = "10月";
                break;
            case 10:
                friendlyMonth = "11月";
                break;
            case 11:
                friendlyMonth = "12月";
                break;
            default:
                break;
        }
        return friendlyMonth;
    }

}
