package com.dratetia.support.clutils.utils;

import android.text.TextUtils;

/**
 * Emptiness checks on text.
 */
public class EmptyUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
