package cn.branonex.drivingtest.ui;

import android.widget.TextView;

import com.baidu.location.BDLocation;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.LocationUtils;

/** Where the user is, for the car-price city list: the located city is then picked from the list. */
class LocationResultCallback implements LocationUtils.LocationCallback {
    private final CityListYiCheActivity activity;

    LocationResultCallback(CityListYiCheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationFailed() {
        ((TextView) activity.findViewById(R.id.location_city)).setText("定位失败");
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        activity.locationProvince = location.getProvince() == null ? "" : location.getProvince();
        activity.locationCity = location.getCity() == null ? "" : location.getCity();
        activity.locationDistrict = location.getDistrict() == null ? "" : location.getDistrict();
        activity.locationReady = true;
        activity.selectLocationCity();
    }
}
