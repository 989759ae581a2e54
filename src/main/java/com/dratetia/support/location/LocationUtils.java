package com.dratetia.support.location;

import android.content.Context;
import android.content.SharedPreferences;

/** The place of the last successful location fix (province, city, district), kept on the device. */
public final class LocationUtils {
    private static final String FILE = "cl_location";

    private LocationUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getProvince(Context context) {
        return prefs(context).getString("province", "");
    }

    public static String getCity(Context context) {
        return prefs(context).getString("city", "");
    }

    public static String getDistrict(Context context) {
        return prefs(context).getString("district", "");
    }

    static void save(Context context, String province, String city, String district) {
        prefs(context).edit().putString("province", province).putString("city", city)
                .putString("district", district).apply();
    }
}
