package com.dratetia.support.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * One location fix through the AMap SDK: a fix is kept (see {@link LocationUtils}) and handed to
 * the callback, a failure reported to it.
 */
public class LocationHelper {

    public interface LocationCallback {
        void location(AMapLocation location);

        void fail();
    }

    private final Context context;
    private final AMapLocationClient client;
    private LocationCallback callback;

    private LocationHelper(Context context) {
        this.context = context.getApplicationContext();
        client = new AMapLocationClient(this.context);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                if (location != null && location.getErrorCode() == 0) {
                    LocationUtils.save(LocationHelper.this.context, location.getProvince(), location.getCity(),
                            location.getDistrict());
                    if (callback != null) {
                        callback.location(location);
                    }
                } else if (callback != null) {
                    callback.fail();
                }
            }
        });
    }

    public static LocationHelper getInstance(Context context) {
        return new LocationHelper(context);
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    public void setLocationCallback(LocationCallback callback) {
        setCallback(callback);
    }

    public void start() {
        client.startLocation();
    }

    public void startLocation() {
        start();
    }

    public void destroy() {
        callback = null;
        client.onDestroy();
    }
}
