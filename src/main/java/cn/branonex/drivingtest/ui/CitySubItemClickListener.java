package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.yiche.CityInfo;

/** A city of the drawer: hands it back to the screen that asked for a city. */
class CitySubItemClickListener implements AdapterView.OnItemClickListener {
    private final CityListYiCheActivity activity;

    CitySubItemClickListener(CityListYiCheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CityInfo city = activity.subCityList.get(position);
        CityLocationClickListener.finishWith(activity, city.getCityID(), city.getCityName());
    }
}
