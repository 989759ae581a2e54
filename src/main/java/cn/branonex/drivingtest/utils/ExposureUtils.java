package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.R;

/**
 * Types shared by the list exposure tracking (see {@link ExposureTracker}).
 */
public class ExposureUtils {

    /** Told once per list row that came into view (adapter position). */
    public interface ExposureListener {
        void onItemExposed(int position);
    }

    /** Marks the views as shown, for the exposure statistics. */
    public static void track(android.view.View... views) {
        for (android.view.View view : views) {
            if (view != null) {
                view.setTag(R.id.exposure_tracked, Boolean.TRUE);
            }
        }
    }
}
