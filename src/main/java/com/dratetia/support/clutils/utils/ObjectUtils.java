package com.dratetia.support.clutils.utils;

import android.text.TextUtils;

/** Null and emptiness checks. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Object object) {
        return object == null;
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(Object object) {
        return object != null;
    }
}
