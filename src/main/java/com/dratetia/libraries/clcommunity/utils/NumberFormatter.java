package com.dratetia.libraries.clcommunity.utils;

import java.util.Locale;

/** Counts as the community shows them: up to 9999 as they are, then in 万 (ten thousands) with one decimal. */
public final class NumberFormatter {
    private NumberFormatter() {
    }

    /** The count, as text; text that is no number is shown as 0. */
    public static String formatCount(String count) {
        long value;
        try {
            value = Long.parseLong(count == null ? "" : count.trim());
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value < 10000) {
            return String.valueOf(value);
        }
        return String.format(Locale.US, "%.1f万", value / 10000f);
    }
}
