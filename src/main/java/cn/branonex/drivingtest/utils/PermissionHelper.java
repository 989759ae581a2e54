package cn.branonex.drivingtest.utils;

import android.Manifest;

/**
 * Permission groups the app asks for together.
 */
public class PermissionHelper {

    public static String[] getLocationPermissions() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
