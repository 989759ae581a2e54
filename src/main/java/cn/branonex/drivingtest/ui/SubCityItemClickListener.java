package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.city.City;

/** A city of the opened province: picked, named with its province. */
public class SubCityItemClickListener implements AdapterView.OnItemClickListener {
    private final CityListDratetiaActivity activity;

    public SubCityItemClickListener(CityListDratetiaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = activity.subCities.get(position);
        City province = activity.cities.get(activity.selectedIndex);
        CityResults.finishWith(activity, city.getId(), city.getFid(), province.getName() + " " + city.getName());
    }
}
