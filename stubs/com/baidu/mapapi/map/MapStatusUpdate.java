// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): a change
// of a map's status.
package com.baidu.mapapi.map;

/** The status a map is to take. */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
