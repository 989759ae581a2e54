package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/** The located city at the top of the car-price city list: choosing it hands it back. */
class CityLocationClickListener implements View.OnClickListener {
    private final CityListYiCheActivity activity;

    CityLocationClickListener(CityListYiCheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(activity.selectedCityId)) {
            finishWith(activity, activity.selectedCityId, activity.selectedCityName);
        }
    }

    static void finishWith(CityListYiCheActivity activity, String cityId, String cityName) {
        activity.setResult(Activity.RESULT_OK, new Intent()
                .putExtra(CityListYiCheActivity.EXTRA_CITY_ID, cityId)
                .putExtra(CityListYiCheActivity.EXTRA_CITY_NAME, cityName));
        activity.finish();
    }
}
