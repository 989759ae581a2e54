package cn.branonex.drivingtest.widget.areaChartView;

import android.content.Context;

/**
 * Unit conversion for the charts' padding.
 */
final class DensityUtils {

    private DensityUtils() {
    }

    /** dp to whole pixels at the screen's density. */
    static int dpToPx(Context context, int dp) {
        return cn.branonex.drivingtest.utils.DensityUtils.dp2px(context, dp);
    }
}
