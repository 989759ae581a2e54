// Stand-in for the AMap location SDK (com.amap.api:location; no served version fits the code, which
// mixes its 1.x and 2.x API): a location result.
package com.amap.api.location;

import android.location.Location;

/**
 * A location result: a fix when {@link #getErrorCode()} is 0, otherwise a failure described by
 * {@link #getErrorInfo()}. The stand-in client makes only failures, which have no address: the
 * address getters answer null.
 */
public class AMapLocation extends Location {

    /** Failure: no usable means of locating (no GPS, Wi-Fi or cell data). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;

    private int errorCode;
    private String errorInfo;

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public String getCountry() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getAdCode() {
        return null;
    }

    public String getAddress() {
        return null;
    }

    public String getPoiName() {
        return null;
    }
}
