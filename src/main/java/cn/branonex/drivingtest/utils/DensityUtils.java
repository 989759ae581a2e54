package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/px conversion and screen sizes. Conversions round to the nearest pixel.
 */
public class DensityUtils {

    public static int dip2px(Context context, double dp) {
        return (int) (dp * metrics(context).density + 0.5);
    }

    public static int dipToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return dip2px(context, dp);
    }

    /** dp to px with the system display density (no context at hand). */
    public static int dp2px(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

    public static int dpToPx(Context context, double dp) {
        return dip2px(context, dp);
    }

    public static int px2dip(Context context, double px) {
        return (int) (px / metrics(context).density + 0.5);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** Height of the status bar from the system dimension; 0 when it has none. */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return metrics(context);
    }

    private static DisplayMetrics metrics(Context context) {
        return context == null ? Resources.getSystem().getDisplayMetrics() : context.getResources().getDisplayMetrics();
    }
}
