// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): makes
// map status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Shows the whole box (the stand-in map keeps no status to change). */
    public static MapStatusUpdate newLatLngBounds(com.baidu.mapapi.model.LatLngBounds bounds) {
        return new MapStatusUpdate(null);
    }
}
