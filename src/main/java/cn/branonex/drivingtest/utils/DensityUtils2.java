package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Another name callers use for {@link DensityUtils}. */
public class DensityUtils2 {

    public static int dip2px(Context context, double dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dipToPx(Context context, double dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(Context context, double dp) {
        return DensityUtils.dip2px(context, dp);
    }

    public static int dp2px(double dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return DensityUtils.getStatusBarHeight(context);
    }
}
