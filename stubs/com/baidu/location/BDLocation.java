// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): a location
// result.
package com.baidu.location;

/** A location result; {@link #getLocType()} tells a fix from a failure. */
public class BDLocation {

    /** Failure: no usable means of locating (no GPS, Wi-Fi or cell data). */
    public static final int TypeCriteriaException = 62;
    /** Failure: the location server could not answer. */
    public static final int TypeServerError = 167;
    /** Fixes: by network, by GPS, from the cache, offline. None is produced here. */
    public static final int TypeNetWorkLocation = 1;
    public static final int TypeGpsLocation = 2;
    public static final int TypeCacheLocation = 3;
    public static final int TypeOffLineLocation = 4;

    private final int locType;

    BDLocation(int locType) {
        this.locType = locType;
    }

    /** The fix's accuracy in metres; failures have none. */
    public float getRadius() {
        return 0;
    }

    public int getLocType() {
        return locType;
    }

    /** Only failures are produced here, and they carry no coordinate. */
    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public String getCity() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
