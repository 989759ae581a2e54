package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.city.City;

/**
 * A province of the list (the located city's row comes first): one with cities opens them in the
 * side list, one without is picked.
 */
public class CityItemClickListener implements AdapterView.OnItemClickListener {
    private final CityListDratetiaActivity activity;
    private final CityListYiCheActivity yiche;

    public CityItemClickListener(CityListDratetiaActivity activity) {
        this.activity = activity;
        this.yiche = null;
    }

    /** The car-price city list: a province opens the drawer and loads its cities into it. */
    public CityItemClickListener(CityListYiCheActivity activity) {
        this.activity = null;
        this.yiche = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (yiche != null) {
            int index = position - yiche.cityListView.getHeaderViewsCount();
            if (index >= 0 && index < yiche.cityList.size()) {
                yiche.selectedIndex = index;
                yiche.drawerLayout.openDrawer(yiche.subCityListView);
                yiche.loadSubCities(yiche.cityList.get(index).getCityID(), false);
            }
            return;
        }
        int index = position - activity.cityListView.getHeaderViewsCount();
        if (index < 0 || index >= activity.cities.size()) {
            return;
        }
        City province = activity.cities.get(index);
        if (province.getSub() == null || province.getSub().isEmpty()) {
            CityResults.finishWith(activity, province.getId(), province.getFid(), province.getName());
            return;
        }
        activity.selectedIndex = index;
        activity.subCities.clear();
        activity.subCities.addAll(province.getSub());
        activity.subAdapter.clearItems();
        activity.subAdapter.addItems(activity.subCities);
        activity.subAdapter.notifyDataSetChanged();
        activity.drawerLayout.openDrawer(activity.subListView);
    }
}
