package cn.branonex.drivingtest.utils;

import android.text.Html;
import android.text.TextUtils;

/**
 * Null-safe reading of the text and number fields that server models carry as strings.
 */
public class ContentUtils {

    public static String defaultIfEmpty(String value, String defaultValue) {
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    /** Text for an edit box or label: "" for null. */
    /** Same as {@link #safeString(String)}. */
    public static String safeText(String value) {
        return safeString(value);
    }

    /** A post's content (markup allowed) as plain text: "" for null. */
    public static String toPlainText(String content) {
        return content == null ? "" : Html.fromHtml(content).toString();
    }

    public static String toDisplayText(String value) {
        return value == null ? "" : value;
    }

    /** A title on one line: line breaks become spaces, surrounding blanks are dropped. */
    public static String formatTitle(String title) {
        return title == null ? "" : title.replaceAll("[\\r\\n]+", " ").trim();
    }

    /** The id of the post being quoted, as stored in a draft. */
    public static String toQuote(String quoteId) {
        return quoteId == null ? null : quoteId.trim();
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    public static long toLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** A decimal number such as an image size; 0 when missing or malformed. */
    public static float parseNumber(String value) {
        if (value == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** A count for display, e.g. "999", "1.2万" (see {@link CountFormatter}). */
    public static String formatCount(String value) {
        return CountFormatter.format(toLong(value));
    }

    public static String formatQuote(String quoteId) {
        return toQuote(quoteId);
    }

    public static String formatCount(int value) {
        return CountFormatter.format(value);
    }

    /** A play count for display, e.g. "1.2万次播放". */
    public static String formatPlayCount(int value) {
        return CountFormatter.format(value) + "次播放";
    }
}
