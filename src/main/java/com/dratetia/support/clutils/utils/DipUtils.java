package com.dratetia.support.clutils.utils;

import android.content.res.Resources;

/** Density-independent pixels to pixels on this screen. */
public final class DipUtils {
    private DipUtils() {
    }

    public static int dip2px(float dip) {
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
