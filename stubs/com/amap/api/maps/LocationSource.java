// Stand-in for the AMap 2D map SDK (com.amap.api:map2d, not served by any registry): where the map
// gets the user's place from.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
