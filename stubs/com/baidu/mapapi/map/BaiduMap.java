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

    public void addOverlay(MarkerOptions options) {
    }

    /** The my-location layer's look; the stand-in map shows no layer. */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    /** Removes every overlay. */
    public void clear() {
    }
}
