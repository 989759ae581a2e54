package com.dratetia.support.clutils.utils;

import android.content.Context;
import android.content.res.Resources;

/** Converts between dp and pixels by the display's density (the system's when no context is given). */
public final class DensityUtils {
    private DensityUtils() {
    }

    private static float density(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return res.getDisplayMetrics().density;
    }

    /** Pixels for the dp value, rounded to the nearest pixel. */
    public static int dip2px(Context context, float dp) {
        return Math.round(dp * density(context));
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dipIntToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dp(float dp) {
        return dip2px(null, dp);
    }

    public static int dpToPx(float dp) {
        return dip2px(null, dp);
    }

    public static int px2dp(float px) {
        return Math.round(px / density(null));
    }
}
