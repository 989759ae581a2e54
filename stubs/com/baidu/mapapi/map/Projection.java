// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): the
// mapping between screen points and map points.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Maps screen points to map points; the stand-in map has no tiles, so it never hands one out. */
public class Projection {

    private Projection() {
    }

    public LatLng fromScreenLocation(Point point) {
        return null;
    }
}
