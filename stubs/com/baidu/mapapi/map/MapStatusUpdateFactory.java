// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): makes
// map status changes.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
