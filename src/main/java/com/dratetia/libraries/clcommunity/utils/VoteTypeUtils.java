package com.dratetia.libraries.clcommunity.utils;

/** Numbers the server sends as text. */
public class VoteTypeUtils {

    /** The count in the text; 0 when it is empty or not a number. */
    public static int parseCount(String count) {
        try {
            return count == null ? 0 : Integer.parseInt(count.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
