package cn.branonex.drivingtest.utils;

import java.util.Locale;

/**
 * Short display text for counts: below 10000 as is, then in units of 万 with one decimal
 * (a trailing ".0" dropped), e.g. 12345 -> "1.2万", 20000 -> "2万". Negative counts show as 0.
 */
public class CountFormatter {

    public static String format(long count) {
        if (count < 0) {
            count = 0;
        }
        if (count < 10000) {
            return String.valueOf(count);
        }
        String text = String.format(Locale.US, "%.1f", Math.floor(count / 1000.0) / 10.0);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + "万";
    }
}
