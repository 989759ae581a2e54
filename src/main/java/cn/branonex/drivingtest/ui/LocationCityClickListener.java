package cn.branonex.drivingtest.ui;

import android.text.TextUtils;
import android.view.View;

/** The located city above the list: picks it once the location matched a listed city. */
public class LocationCityClickListener implements View.OnClickListener {
    private final CityListDratetiaActivity activity;

    public LocationCityClickListener(CityListDratetiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.cityId)) {
            CityResults.finishWith(activity, activity.cityId, activity.cityFid, activity.cityName);
        }
    }
}
