// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): a marker icon.
package com.amap.api.maps.model;

/** A marker icon, by drawable resource. */
public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
