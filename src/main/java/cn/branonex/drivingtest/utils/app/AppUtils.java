package cn.branonex.drivingtest.utils.app;

import android.content.Context;
import android.provider.Settings;

import cn.branonex.drivingtest.config.AppPrefs;

/** Facts about this installation of the app. */
public class AppUtils {

    /** The device's Android id, which the server counts scores by. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The licence type the user learns for. */
    public static int getCurrentType(Context context) {
        return AppPrefs.getInstance().getCarType();
    }
}
