package cn.branonex.drivingtest.ui.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Signing in or out reloads the coach list; a city picked reads the city again and checks it is open. */
class CityChangeReceiver extends BroadcastReceiver {

    private final CsCoachListNewActivity activity;

    CityChangeReceiver(CsCoachListNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_cs_city_item_clicked".equals(action) || "action_cs_location_city_clicked".equals(action)) {
            activity.loadCityPrefs();
            activity.loadOpenCities();
        } else {
            activity.reloadCoachList();
        }
    }
}
