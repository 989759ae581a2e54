// Stand-in for the DisplayUtil of the badge library q.rorbin:badgeview (not served by any
// registry): converts between pixels and density-independent pixels.
package q.rorbin.badgeview;

import android.content.Context;

public class DisplayUtil {

    private DisplayUtil() {
    }

    /** dp to pixels, rounded to the nearest whole pixel. */
    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    /** Pixels to dp, rounded to the nearest whole dp. */
    public static int px2dp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / density + 0.5f);
    }
}
