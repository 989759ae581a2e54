package cn.branonex.drivingtest.utils;

/**
 * Types shared by the list exposure tracking (see {@link ExposureTracker}).
 */
public class ExposureUtils {

    /** Told once per list row that came into view (adapter position). */
    public interface ExposureListener {
        void onItemExposed(int position);
    }
}
