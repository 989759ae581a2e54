// Stand-in for the AMap search SDK (com.amap.api:search; no served version fits the code, which
// mixes its old and new API): a point in GCJ-02 coordinates.
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
