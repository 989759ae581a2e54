package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Converts dp to pixels at the screen's density, rounded to the nearest pixel. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dpToPx(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
