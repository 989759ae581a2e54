package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.TextView;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks and formatting.
 */
public class StringUtils {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final Pattern FIGURE = Pattern.compile("\\d+(\\.\\d+)?[万亿]?");

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    /** Not blank and not the text "null" (as servers send for missing values). */
    public static boolean isValid(String s) {
        return !isBlank(s) && !"null".equalsIgnoreCase(s.trim());
    }

    /** A car plate: a province's character, a letter, then five or six letters and digits, the last may be 学 (e.g. 粤B1234学). */
    public static boolean isValidCarNumber(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{4,5}[A-Z0-9学挂]");
    }

    /** A real Chinese name: 2 to 10 Chinese characters, optionally with "·" between parts. */
    public static boolean isChineseName(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") && s.length() >= 2 && s.length() <= 10;
    }

    /** A name made only of Chinese characters and Latin letters. */
    public static boolean isValidName(String s) {
        return s != null && s.matches("[\\u4e00-\\u9fa5A-Za-z]+");
    }

    /** The parts one after another (null parts are skipped). */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    /** The items' texts with the separator between them ("a,b,c"). */
    public static String join(Iterable<?> items, char separator) {
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    public static String toDisplayText(String s) {
        return s == null ? "" : s;
    }

    /** Server text with escaped line breaks ("\\n") as real ones; "" for null. */
    public static String formatText(String s) {
        return s == null ? "" : s.replace("\\n", "\n");
    }

    public static int toInt(String s) {
        return ContentUtils.toInt(s);
    }

    /** A count for display, e.g. "999", "1.2万". */
    public static String formatCount(String count) {
        return ContentUtils.formatCount(count);
    }

    /**
     * The statistics bucket of a count: exact up to 10, then ranges whose width grows with the
     * count (5 up to 50, 10 up to 100, 20 up to 200, 50 up to 500, then 100), e.g. 37 -> "36~40".
     */
    public static String formatCountRange(int count) {
        if (count <= 10) {
            return String.valueOf(count);
        }
        int step = count <= 50 ? 5 : count <= 100 ? 10 : count <= 200 ? 20 : count <= 500 ? 50 : 100;
        int group = (int) Math.ceil(count * 1.0 / step);
        return ((group - 1) * step + 1) + "~" + (group * step);
    }

    /** A decimal text without a zero fraction: "15.0" -> "15", "2.5" -> "2.5". */
    public static String formatDecimal(String number) {
        if (number == null || !number.contains(".")) {
            return number;
        }
        String s = number.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    /** Characters counted for length limits (each code point but white space). */
    public static int getWordCount(String s) {
        if (s == null) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (!Character.isWhitespace(cp)) {
                count++;
            }
            i += Character.charCount(cp);
        }
        return count;
    }

    /** 1 to 99 in Chinese numerals, e.g. 3 -> "三", 12 -> "十二", 20 -> "二十"; other values as digits. */
    public static String toChineseNumber(int n) {
        if (n < 0 || n > 99) {
            return String.valueOf(n);
        }
        if (n < 10) {
            return DIGITS[n];
        }
        int tens = n / 10;
        int ones = n % 10;
        return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
    }

    /**
     * The text with its {@code index}-th figure (1-based; digits with an optional 万/亿 unit, such
     * as "1亿") in the given colour and size (sp).
     */
    public static CharSequence createSpannable(String text, int color, int textSizeSp, int index) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher m = FIGURE.matcher(span);
        int n = 0;
        while (m.find()) {
            if (++n == index) {
                span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new AbsoluteSizeSpan(textSizeSp, true), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            }
        }
        return span;
    }

    /** A price in yuan without trailing zeros: 12.0 gives "12", 12.50 gives "12.5". */
    public static String formatPrice(float price) {
        String text = String.format(Locale.US, "%.2f", price);
        return text.replaceAll("\\.?0+$", "");
    }

    /** A price in yuan with the currency sign: "¥12.5". */
    public static String formatMoney(float price) {
        return "¥" + formatPrice(price);
    }

    /** A class's title with its licence type after it: "普通班（C1手动挡）". */
    public static String formatClassTitle(String className, String certTypeDetail) {
        String title = className == null ? "" : className;
        return TextUtils.isEmpty(certTypeDetail) ? title : title + "（" + certTypeDetail + "）";
    }

    /** A formatted price with the currency sign: "12.5" gives "¥12.5". */
    public static String toPriceText(String price) {
        return "¥" + price;
    }

    /** The original price beside a lower one: "¥15", struck through. */
    public static CharSequence formatOriginalPrice(float price) {
        return addStrikeThrough("¥" + formatPrice(price));
    }

    public static CharSequence addStrikeThrough(String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new StrikethroughSpan(), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** As {@link #setTwoSizeText}: the characters before {@code index} at {@code bigSp}, the rest (a unit such as "天") at {@code smallSp}. */
    public static void setSizeSpan(Context context, TextView view, String text, int index, int bigSp, int smallSp) {
        setTwoSizeText(context, view, text, index, bigSp, smallSp);
    }

    /** Whether the text is a colour that {@link android.graphics.Color#parseColor} reads ("#RRGGBB"...). */
    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        try {
            android.graphics.Color.parseColor(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Shows the text with its first {@code split} characters at {@code smallSp} and the rest at {@code bigSp}. */
    public static void setTwoSizeText(android.content.Context context, android.widget.TextView view, String text,
                                      int split, int smallSp, int bigSp) {
        SpannableString span = new SpannableString(text);
        int end = Math.min(split, span.length());
        span.setSpan(new AbsoluteSizeSpan(smallSp, true), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan(bigSp, true), end, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
