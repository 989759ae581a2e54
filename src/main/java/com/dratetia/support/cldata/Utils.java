package com.dratetia.support.cldata;

import android.content.Context;

/** Small facts about the app for the request parameters. */
final class Utils {
    private Utils() {
    }

    /** The app's name in the system parameters: its package. */
    static String getApp(Context context) {
        return context == null ? "" : context.getPackageName();
    }
}
