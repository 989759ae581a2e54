/*
 * Lets the user pick a city from a two-level list, with the current location offered as a
 * shortcut. initData builds the top list with a location header and a side sub-list, and loads the
 * city list from a one-day cache or the network. It takes the location either from saved
 * preferences or from LocationUtils. The list and the location can arrive in either order, so each
 * path sets its flag and calls updateLocationText. That method matches the location only when both
 * are ready and stores the match in cityId, cityFid and cityName.
 */
package cn.branonex.drivingtest.ui;

import androidx.drawerlayout.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.city.CityAdapter;
import cn.branonex.drivingtest.api.DratetiaApi;
import cn.branonex.drivingtest.model.city.City;
import cn.branonex.drivingtest.model.city.CityListResponse;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.LocationUtils;
import cn.branonex.drivingtest.utils.PreferenceUtils;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.baojia.widget.PageAlertView;

import com.support.http.cache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

public class CityListDratetiaActivity extends BbsBaseActivity {

    public static final int REQUEST_CODE_CITY = 1000;
    public static final String EXTRA_CITY_ID = "tag_city_id";
    public static final String EXTRA_CITY_NAME = "tag_city_name";
    public static final String EXTRA_CITY_FID = "tag_city_fid";

    DrawerLayout drawerLayout;
    ListView cityListView;
    ListView subListView;

    private int screenWidth;
    private TextView locationText;

    CityAdapter cityAdapter;
    CityAdapter subAdapter;

    List<City> cities = new ArrayList<City>();
    List<City> subCities = new ArrayList<City>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_cityselect;
    }

    @Override
    public void onClick(View v) {

    }

    PageAlertView alertView;
    View loadingView;

    private LocationUtils locationUtils;

    /**
     * locationUtils is only set when initData started locating, so it is stopped only in that
     * case.
     */
    @Override
    protected void onDestroy() {
        if (locationUtils != null) {
            locationUtils.stopLocating();
        }

        super.onDestroy();
    }

    @Override
    protected void initData() {

        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        getTitleLayout().setTitle("选择城市");
        getTitleLayout().addButton(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new CityBackClickListener(this));

        loadingView = findViewById(R.id.loading_view);
        alertView = findViewById(R.id.alert);

        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed so a swipe can't open the drawer that holds the sub-list.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        initCityList();
        initSubList();
        loadCityList();

        // 获取定位信息
        String province = PreferenceUtils.getString(this, "location_province", "");
        String city = PreferenceUtils.getString(this, "location_city", "");
        String district = PreferenceUtils.getString(this, "location_district", "");

        // Locating starts only when the saved province or city is empty; the saved district may be
        // empty either way.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            locationUtils = LocationUtils.getInstance(this);
            locationUtils.addCallback(new CityLocationListener(this));
            locationUtils.startLocating();
        } else {
            locationProvince = province;
            locationCity = city;
            locationDistrict = district;
            locationReady = true;
            updateLocationText();
        }
    }

    String locationProvince;
    String locationCity;
    String locationDistrict;
    boolean locationReady;
    boolean cityListLoaded;
    String cityName;
    String cityId;
    String cityFid;

    int selectedIndex;

    /**
     * Does nothing until both cityListLoaded and locationReady are true. It then shows the matched
     * name, or the failure text when findCityForLocation returns null.
     */
    final void updateLocationText() {
        if (cityListLoaded && locationReady) {
            String[] values = findCityForLocation(locationProvince, locationCity, locationDistrict);
            if (values != null) {
                cityId = values[0];
                cityFid = values[1];
                cityName = values[2];
                locationText.setText(cityName);
            } else {
                locationText.setText("定位失败");
            }
        }
    }

    /**
     * province可能是市
     */
    private String[] findCityForLocation(String province, String city, String district) {
        // Returns {id, fid, display name} for the first entry, in list order, whose name is
        // contained in province. An entry without sub-cities is returned as is. Otherwise a
        // sub-city is matched against district when province equals city, and against city in all
        // other cases, and its name is appended after a space. If a matching entry has no matching
        // sub-city, the search continues with later entries, and null means no match. E.g.
        // province and city "X市" with district "Y区" match entry "X" and sub-city "Y", giving "X
        // Y".
        String[] values = null;

        if (province.equals(city)) {
            for (int i = 0; i < cities.size(); i++) {
                City one = cities.get(i);
                if (province.contains(one.getName())) {
                    if (one.getSub() == null) {
                        return new String[]{one.getId(), one.getFid(), one.getName()};
                    } else {
                        for (int k = 0; k < one.getSub().size(); k++) {
                            City subOne = one.getSub().get(k);
                            if (district.contains(subOne.getName())) {
                                return new String[]{subOne.getId(), subOne.getFid(), one.getName() + " " + subOne.getName()};
                            }
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < cities.size(); i++) {
                City one = cities.get(i);
                if (province.contains(one.getName())) {
                    if (one.getSub() == null) {
                        return new String[]{one.getId(), one.getFid(), one.getName()};
                    } else {
                        for (int k = 0; k < one.getSub().size(); k++) {
                            City subOne = one.getSub().get(k);
                            if (city.contains(subOne.getName())) {
                                return new String[]{subOne.getId(), subOne.getFid(), one.getName() + " " + subOne.getName()};
                            }
                        }
                    }
                }
            }
        }

        return values;
    }

    private void initCityList() {
        cityListView = findViewById(R.id.city_listview);

        // header
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_city_location_text, null);
        locationText = headerView.findViewById(R.id.location_city);
        locationText.setOnClickListener(new LocationCityClickListener(this));

        // Placeholder until updateLocationText replaces it; the header sits ahead of the adapter's
        // rows in the list.
        locationText.setText("正在定位城市...");
        cityListView.addHeaderView(headerView);

        // 列表
        cityAdapter = new CityAdapter(this);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new CityItemClickListener(this));
    }

    private void initSubList() {
        subListView = findViewById(R.id.city_sub_list);

        ViewGroup.LayoutParams params = subListView.getLayoutParams();
        // The sub-list is three quarters of the screen width, e.g. 810 px on a 1080 px display.
        params.width = screenWidth * 3 / 4;
        subListView.setLayoutParams(params);

        subAdapter = new CityAdapter(this);
        subListView.setAdapter(subAdapter);

        subListView.setOnItemClickListener(new SubCityItemClickListener(this));
    }

    private void loadCityList() {
        // 86400000 ms is 24 hours. Cached data is shown at once even when expired. Only an
        // unexpired copy counts as loaded and skips the request; an expired or absent one falls
        // through to getCityList with CityListCallback.
        CacheResult<CityListResponse> response = DratetiaApi.getCache(CityListResponse.class, "cache_key_city_list_dratetia", 86400000L);
        if (response.hasData() && response.getResult() != null && response.getResult().getData() != null && response.getResult().getData().getList() != null) {
            cities.clear();
            cityAdapter.clearItems();
            cities.addAll(response.getResult().getData().getList());
            cityAdapter.addItems(cities);
            cityAdapter.notifyDataSetChanged();

            if (!response.isExpired()) {
                cityListLoaded = true;
                updateLocationText();
                return;
            }
        }
        DratetiaApi.getCityList(new CityListCallback(this));
    }

}
