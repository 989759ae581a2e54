package cn.branonex.drivingtest.utils;

import com.amap.api.location.AMapLocation;

/** Told the result of one {@link LocationHelper#startLocation()}. */
public interface OnLocationGetListener {
    void onLocationGetSuccess(AMapLocation location, int code);

    void onLocationGetFailed(int errorCode);
}
