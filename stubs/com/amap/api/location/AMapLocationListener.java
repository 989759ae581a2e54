// Stand-in for the AMap location SDK (com.amap.api:location; no served version fits the code, which
// mixes its 1.x and 2.x API): receives
// location results. It extends android.location.LocationListener (as in the 1.x API) with a
// default that hands AMap results to onLocationChanged(AMapLocation).
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
        if (location instanceof AMapLocation) {
            onLocationChanged((AMapLocation) location);
        }
    }
}
