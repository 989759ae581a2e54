// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): a marker on the
// map; its info window is asked of the map's adapter when shown.
package com.amap.api.maps.model;

public class Marker {
    private final MarkerOptions options;
    private final Runnable showInfo;

    public Marker(MarkerOptions options, Runnable showInfo) {
        this.options = options;
        this.showInfo = showInfo;
    }

    public String getTitle() {
        return options.title;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        showInfo.run();
    }
}
