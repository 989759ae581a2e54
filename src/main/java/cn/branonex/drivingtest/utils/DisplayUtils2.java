package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Density conversions of the drawn widgets (charts, scales). */
public final class DisplayUtils2 {

    private DisplayUtils2() {
    }

    /** Whole pixels, rounded. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpIntToPx(Context context, int dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
