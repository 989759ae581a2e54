package com.dratetia.support.skinmanager.utils;

import android.content.Context;

/** The skin manager's stored settings: whether skinning is on (off until a skin is applied). */
public final class CLSMSharedPreference {
    private static final String PREFS = "cl_skin_manager";
    private static final String KEY_ENABLE = "skin_enable";

    private CLSMSharedPreference() {
    }

    public static boolean isEnable(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLE, false);
    }
}
