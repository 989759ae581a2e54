// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): converts
// coordinates into Baidu's BD-09 system.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts a point from the set source system into BD-09 (Baidu latitude/longitude). */
public class CoordinateConverter {

    /** Source coordinate systems. */
    public enum CoordType {
        /** GCJ-02, the system of AMap and most Chinese map services. */
        COMMON,
        /** BD-09 latitude/longitude, Baidu's own: converting leaves the point as it is. */
        BD09LL
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType from) {
        this.from = from;
        return this;
    }

    public CoordinateConverter coord(LatLng coord) {
        this.coord = coord;
        return this;
    }

    /** The point in BD-09, or null when no point or source system was set. */
    public LatLng convert() {
        if (coord == null || from == null) {
            return null;
        }
        if (from == CoordType.BD09LL) {
            return coord;
        }
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
