package com.dratetia.libraries.clinfo;

/** The news library's shared values: the remark names the user gave other users. */
public final class AppConstants {
    private AppConstants() {
    }

    /** The remark name the user gave this user; null when none (nothing in the app sets one yet). */
    public static String getRemarkName(String uid) {
        return null;
    }
}
