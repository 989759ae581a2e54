// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): a move of the
// map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/** Where the camera goes: a centre, a zoom level, or both (NaN/null: unchanged). */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
