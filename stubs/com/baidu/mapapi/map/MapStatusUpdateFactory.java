// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): makes
// map status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }

    /** Centres the map on the middle of the bounds. */
    public static MapStatusUpdate newLatLngBounds(com.baidu.mapapi.model.LatLngBounds bounds) {
        MapStatus.Builder builder = new MapStatus.Builder().target(new com.baidu.mapapi.model.LatLng(
                (bounds.northeast.latitude + bounds.southwest.latitude) / 2,
                (bounds.northeast.longitude + bounds.southwest.longitude) / 2));
        return new MapStatusUpdate(builder.build());
    }
}
