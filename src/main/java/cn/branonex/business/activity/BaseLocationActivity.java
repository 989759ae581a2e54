package cn.branonex.business.activity;

import com.amap.api.location.AMapLocation;
import com.baidu.mapapi.model.LatLng;

import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.LocationManager;

/**
 * Base of the forms that start from where the user is. {@link #getUserLocation()} asks for one
 * location fix; when it arrives the place (province, city, district) and the coordinates, in the
 * AMap (GCJ-02) and Baidu (BD-09) systems, are kept and {@link #match()} runs so the form can fill
 * itself in.
 */
public abstract class BaseLocationActivity extends BaseActionBarActivity {
    protected String province;
    protected String city;
    protected String district;
    /** GCJ-02 coordinates of the fix. */
    protected double lat;
    protected double lng;
    /** BD-09 coordinates of the fix. */
    protected double baiduLat;
    protected double baiduLng;
    /** True once a fix has arrived. */
    protected boolean isLocationFinish;

    private final LocationManager.LocationCallback locationCallback = new LocationManager.LocationCallback() {
        @Override
        public void location(AMapLocation location) {
            if (isActivityDead() || location == null) {
                return;
            }
            province = location.getProvince();
            city = location.getCity();
            district = location.getDistrict();
            lat = location.getLatitude();
            lng = location.getLongitude();
            LatLng baidu = LocationManager.gcj02ToBd09(new LatLng(lat, lng));
            if (baidu != null) {
                baiduLat = baidu.latitude;
                baiduLng = baidu.longitude;
            }
            isLocationFinish = true;
            match();
        }

        @Override
        public void fail() {
            isLocationFinish = false;
        }
    };

    /** Asks for one location fix; the result arrives in the fields and {@link #match()}. */
    protected void getUserLocation() {
        LocationManager manager = LocationManager.getInstance();
        manager.addCallback(locationCallback);
        manager.requestLocation();
    }

    /** Runs when a fix has arrived; the subclass fills its form from the fields. */
    public void match() {
    }

    @Override
    protected void onDestroy() {
        LocationManager.getInstance().removeCallback(locationCallback);
        super.onDestroy();
    }
}
