package com.dratetia.support.clutils.utils;

import android.text.TextUtils;

/**
 * Emptiness checks on text, and on any object: null, or a text, collection or map with nothing in it.
 */
public class EmptyUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Object object) {
        if (object instanceof CharSequence) {
            return isEmpty((CharSequence) object);
        }
        if (object instanceof java.util.Collection) {
            return ((java.util.Collection<?>) object).isEmpty();
        }
        if (object instanceof java.util.Map) {
            return ((java.util.Map<?, ?>) object).isEmpty();
        }
        return object == null;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }
}
