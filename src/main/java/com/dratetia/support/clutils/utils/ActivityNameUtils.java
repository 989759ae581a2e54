package com.dratetia.support.clutils.utils;

/** The simple name of the screen in front, set by the libraries' base activity as it is created. */
public final class ActivityNameUtils {
    private static volatile String currentActivityName;

    private ActivityNameUtils() {
    }

    public static void setCurrentActivityName(String name) {
        currentActivityName = name;
    }
}
