package cn.branonex.baojia.utils;

import java.math.BigDecimal;

/** Prices (in ten thousands, as text) and the other small text helpers of the car screens. */
public final class PriceUtils {
    private PriceUtils() {
    }

    /** The number in the text, 0 when it has none: "12.58" gives 12.58. */
    public static double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** At most two decimals, without trailing zeros: 3.774 gives "3.77", 3.0 gives "3". */
    public static String formatPrice(double price) {
        BigDecimal value = BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    /** "13812345678" shows as "138 1234 5678"; other text stays as it is. */
    public static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String digits = phone.replace(" ", "");
        if (digits.length() != 11) {
            return phone;
        }
        return digits.substring(0, 3) + " " + digits.substring(3, 7) + " " + digits.substring(7);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String safeString(String text) {
        return nullToEmpty(text);
    }
}
