// Stand-in for the AMap location SDK (old 1.x API, not served by any registry): the location
// manager. Like AMapLocationClient here it uses no device: each request reports one failure.
package com.amap.api.location;

import android.content.Context;

/** Location requests of the 1.x API, answered through {@link AMapLocationClient}. */
public class LocationManagerProxy {

    private final AMapLocationClient client;

    private LocationManagerProxy(Context context) {
        client = new AMapLocationClient(context);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        client.setLocationListener(listener);
        client.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        client.unRegisterLocationListener(listener);
        client.stopLocation();
    }

    public void destory() {
        client.onDestroy();
    }
}
