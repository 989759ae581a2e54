package com.dratetia.libraries.clinfo.utils;

import android.content.Context;

import com.dratetia.libraries.clcommunity.utils.ForumUtils;

/** Whether the user may manage a topic's replies. */
public final class AdminChecker {
    private AdminChecker() {
    }

    /** A manager of this topic (isManager 1), or of the forums. */
    public static boolean isManager(Context context, int isManager) {
        return isManager == 1 || ForumUtils.INSTANCE.isManager(context);
    }

    /** A forum's deputy manager with some power over replies. */
    public static boolean isSonManager(int isSonManager, int power) {
        return isSonManager == 1 && power > 0;
    }
}
