package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;

/**
 * State checks on an activity that may be null (the app's current activity can be unset).
 */
public class ActivityStateUtils {

    /** True when there is no activity, or it is finishing or destroyed. */
    public static boolean isFinishing(Activity activity) {
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    /** True when the GPS or the network location provider is switched on. */
    public static boolean isLocationServiceEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
