package com.dratetia.support.clutils.utils;

import android.text.TextUtils;

/** Null and emptiness checks. */
public final class CheckUtils {
    private CheckUtils() {
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
