package cn.branonex.drivingtest.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Number parsing of server text fields.
 */
public class NumberUtils {

    public static int parseInt(String value, int defaultValue) {
        return ContentUtils.parseInt(value, defaultValue);
    }

    /** The number in the text, 0 when there is none. */
    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /** The length of the text in characters (a character outside the basic plane counts once). */
    public static int measureLength(String text) {
        return text == null ? 0 : text.codePointCount(0, text.length());
    }

    public static long toLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number in the text, 0 when there is none. */
    public static double parseDouble(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The parts' texts joined, e.g. concat("答对", 3, "次") gives "答对3次". */
    public static String concat(Object... parts) {
        StringBuilder text = new StringBuilder();
        for (Object part : parts) {
            text.append(part);
        }
        return text.toString();
    }

    /** Shows the text with the characters from start to end in the colour. */
    public static void setColorSpan(TextView view, String text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }

    /** The same as {@link StringUtils#formatDecimal(String)}: a decimal text without trailing zeros. */
    public static String formatDecimal(String number) {
        return StringUtils.formatDecimal(number);
    }
}
