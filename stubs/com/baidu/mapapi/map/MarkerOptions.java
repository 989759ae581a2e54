// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): the
// description of a map marker.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Where a marker stands and which icon it shows. */
public class MarkerOptions {

    /** How a marker appears when added. */
    public enum MarkerAnimateType {
        none, drop, grow
    }

    LatLng position;
    MarkerAnimateType animateType = MarkerAnimateType.none;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    android.os.Bundle extraInfo;
    int zIndex;

    public MarkerOptions extraInfo(android.os.Bundle extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions animateType(MarkerAnimateType type) {
        this.animateType = type;
        return this;
    }
}
