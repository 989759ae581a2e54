// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): how the user's
// place is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {
    BitmapDescriptor icon;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
