package com.dratetia.support.clutils.utils;

/** Text checks of the support library. */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * Whether the text cannot be an HTTP header name or value: null, or holding a control
     * character (other than tab) or a character outside ASCII.
     */
    public static boolean isInvalidHeaderText(String text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                return true;
            }
        }
        return false;
    }
}
