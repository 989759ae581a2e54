package com.dratetia.support.clutils.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Whether a page is gone, so that a late answer touches none of its views. */
public final class LifecycleUtils {

    private LifecycleUtils() {
    }

    public static boolean isDestroyed(Fragment fragment) {
        if (fragment == null || !fragment.isAdded() || fragment.isRemoving()) {
            return true;
        }
        FragmentActivity activity = fragment.getActivity();
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
