// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): how the
// my-location layer is drawn.
package com.baidu.mapapi.map;

/** The my-location layer's mode, whether it shows the direction, and its icon. */
public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }

    public final LocationMode locationMode;
    public final boolean enableDirection;
    public final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
