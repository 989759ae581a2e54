// Stand-in for the Baidu map/location SDK (com.baidu.lbsyun, not served by any registry): the map
// controller of a MapView.
package com.baidu.mapapi.map;

import android.view.MotionEvent;

/**
 * The controller of the stand-in map, which draws nothing and loads no tiles: status changes,
 * markers and the my-location layer have nothing to show, and there is no projection. Touches on
 * the view still reach the touch listener.
 */
public class BaiduMap {

    /** Receives every touch on the map view. */
    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private OnMapTouchListener touchListener;

    BaiduMap() {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** Null: the stand-in map never has a projection (as a real map before it has loaded). */
    public Projection getProjection() {
        return null;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    /** Told of a tap on a marker; true when the tap is taken. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final java.util.List<Marker> markers = new java.util.ArrayList<>();
    private OnMarkerClickListener markerClickListener;

    /** Places a marker (kept, though nothing is drawn). */
    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /** The markers placed within the bounds (all markers for null bounds). */
    public java.util.List<Marker> getMarkersInBounds(com.baidu.mapapi.model.LatLngBounds bounds) {
        java.util.List<Marker> inside = new java.util.ArrayList<>();
        for (Marker marker : markers) {
            if (bounds == null || bounds.contains(marker.getPosition())) {
                inside.add(marker);
            }
        }
        return inside;
    }

    /** A tap on the marker, as a finger on the map makes it (the stand-in map has no touch targets). */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }

    /** The my-location layer's look; the stand-in map shows no layer. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /** Removes every overlay. */
    public void clear() {
        markers.clear();
    }
}
