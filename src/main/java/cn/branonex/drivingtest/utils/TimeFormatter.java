package cn.branonex.drivingtest.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** A past time (seconds) as the forum shows it: just now, minutes, hours or days ago, else its date. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long seconds) {
        return format(null, seconds);
    }

    public static String format(Context context, long seconds) {
        long ago = System.currentTimeMillis() / 1000 - seconds;
        if (ago < 60) {
            return "刚刚";
        } else if (ago < 3600) {
            return ago / 60 + "分钟前";
        } else if (ago < 86400) {
            return ago / 3600 + "小时前";
        } else if (ago < 86400 * 7) {
            return ago / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(seconds * 1000));
    }
}
