package com.dratetia.support.clutils.utils;

import java.util.Collection;

/** Checks on lists that may be null. */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmptyItems(Collection<?> items) {
        return isEmpty(items);
    }

    public static boolean isNotEmptyItems(Collection<?> items) {
        return !isEmpty(items);
    }
}
