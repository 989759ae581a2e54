package cn.branonex.drivingtest.ui;

import com.baidu.location.BDLocation;

import cn.branonex.drivingtest.utils.LocationUtils;

/** The device's location for the city list: the located city is matched once the list is there too. */
public class CityLocationListener implements LocationUtils.LocationCallback {
    private final CityListDratetiaActivity activity;

    public CityLocationListener(CityListDratetiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationFailed() {
        activity.locationProvince = "";
        activity.locationCity = "";
        activity.locationDistrict = "";
        activity.locationReady = true;
        activity.updateLocationText();
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        activity.locationProvince = location.getProvince() == null ? "" : location.getProvince();
        activity.locationCity = location.getCity() == null ? "" : location.getCity();
        activity.locationDistrict = location.getDistrict() == null ? "" : location.getDistrict();
        activity.locationReady = true;
        activity.updateLocationText();
    }
}
