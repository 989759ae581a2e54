package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Another name callers use for {@link DensityUtils}. */
public class DensityUtil {

    public static int dip2px(Context context, double dp) {
        return DensityUtils.dip2px(context, dp);
    }
}
