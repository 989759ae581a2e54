// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): how the
// my-location layer is shown.
package com.baidu.mapapi.map;

/** How the my-location layer shows the user: its mode, direction arrow and marker. */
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
