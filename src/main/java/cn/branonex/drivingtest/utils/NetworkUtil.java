package cn.branonex.drivingtest.utils;

import android.content.Context;

/** Another name callers use for {@link NetworkUtils}. */
public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
