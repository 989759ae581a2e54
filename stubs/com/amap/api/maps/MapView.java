// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): the map view: a
// plain background with the info window of the shown marker laid over it; no tiles are loaded.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {

    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xE8, 0xE0));
    }

    public AMap getMap() {
        return map;
    }

    void showInfoWindow(AMap.InfoWindowAdapter adapter, Marker marker) {
        if (adapter == null) {
            return;
        }
        View window = adapter.getInfoWindow(marker);
        if (window == null) {
            window = adapter.getInfoContents(marker);
        }
        if (window != null) {
            removeAllViews();
            addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }
}
