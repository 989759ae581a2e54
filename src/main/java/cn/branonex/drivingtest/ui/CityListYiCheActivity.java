/*
 * Lets the user pick a city in two steps: a list of provinces and municipalities, and a sub-list
 * of cities shown in a drawer. Both lists come from a cache that is valid for 24 hours, or from
 * the network when there is no cached data or it has expired. Auto-selection of the user's located
 * city needs both the top-level list and a location, and either one may arrive first. The location
 * comes from saved preferences, or from LocationUtils when none is saved. Each source calls
 * selectLocationCity once it is ready, and only the call that finds both present loads the
 * sub-list. loadSubCities keeps at most one sub-list request running by cancelling the previous
 * one. showSubCities fills the drawer list and, when asked, matches the located city by name into
 * selectedCityId and selectedCityName.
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
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.yiche.CityInfo;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.LocationUtils;
import cn.branonex.drivingtest.utils.PreferenceUtils;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.baojia.widget.PageAlertView;
import java.util.concurrent.Future;
import com.support.http.cache.data.CacheResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class CityListYiCheActivity extends BbsBaseActivity {

	public static final int PAGE_SIZE = 1000;
	/**
	 * Intent extra keys, declared for use by classes outside this activity; this file does not
	 * read them.
	 */
	public static final String EXTRA_IS_LOAD_FILE = "tag_is_load_file";
	public static final String EXTRA_CITY_ID = "tag_city_id";
	public static final String EXTRA_CITY_NAME = "tag_city_name";
	public static final String EXTRA_CITY_FID = "tag_city_fid";

	// 定位得到的省、市、区
	String locationProvince, locationCity, locationDistrict;
	// 位置是否已经读取到
	boolean locationReady;
	// 一级：省或者直辖市列表是否加载完毕
	boolean cityListLoaded;
	// 城市列表
	ListView cityListView;
	CityAdapter cityAdapter;
	/**
	 * Backing list for the top-level adapter and the one that selectLocationCity scans; it is
	 * filled only by replacing its whole contents.
	 */
	List<CityInfo> cityList = new ArrayList<CityInfo>();
	// 子级列表
	DrawerLayout drawerLayout;
	ListView subCityListView;
	CityAdapter subCityAdapter;
	List<CityInfo> subCityList = new ArrayList<CityInfo>();

	private TextView locationCityView;
	private int screenWidth;
	private LocationUtils locationUtils;
	/**
	 * Tracks only the sub-list request. The top-level list request is not stored here, so it
	 * cannot be cancelled.
	 */
	private Future<?> pendingRequest;
	private PageAlertView alertView;
	View loadingView;
	// 当前选中的城市
	int selectedIndex;
	String selectedCityId;
	String selectedCityName;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_cityselect;
	}

	@Override
	protected void onDestroy() {
		// Null when a saved location was used and locating never started.
		if (locationUtils != null) {
			locationUtils.stopLocating();
		}
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		getTitleLayout().setTitle("选择城市");
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT,
				R.layout.widget_nb_item_back, new CityBackClickListener(this));

		loadingView = findViewById(R.id.loading_view);
		alertView = findViewById(R.id.alert);

		// 绑定drawer
		drawerLayout = findViewById(R.id.drawer_layout);

		// 绑定列表
		initCityList();
		initSubList();
		// 检查定位
		String localProvince = PreferenceUtils.getString(this, "location_province", "");
		String localCity = PreferenceUtils.getString(this, "location_city", "");
		String localDistrict = PreferenceUtils.getString(this, "location_district", "");
		// Province and city must both be saved; district may be empty and is copied as it is.
		if (!TextUtils.isEmpty(localProvince) && !TextUtils.isEmpty(localCity)) {
			locationProvince = localProvince;
			locationCity = localCity;
			locationDistrict = localDistrict;
			locationReady = true;
			// Has no effect yet unless the top-level list has loaded; loadCityList below calls it
			// again once cached data is fresh.
			selectLocationCity();
		} else {
			// Without a saved location, the callback is expected to fill the location fields and
			// call selectLocationCity itself.
			locationUtils = LocationUtils.getInstance(this);
			locationUtils.addCallback(new LocationResultCallback(this));
			locationUtils.startLocating();
		}
		// 加载城市
		loadCityList();
	}

    /**
     * 选择当前定位城市
     */
    final void selectLocationCity() {
        // Needs both the top-level list and a location, so whichever becomes ready later has to
        // call this. A municipality (province and city of the same name) and an ordinary province
        // alike load the sub-list of the entry the province names.
        if (cityListLoaded) {
            if (locationReady) {
                // The loop does not stop at the first match, so each entry whose name appears in
                // the province string triggers its own loadSubCities.
                for(int i = 0; i < cityList.size(); i++){
                    CityInfo info = cityList.get(i);
                    // A substring test against the located text: a province located as "Guangdong
                    // Province" matches a list entry named "Guangdong".
                    if(locationProvince.contains(info.getCityName())){
                        loadSubCities(info.getCityID(), true);
                    }
                }
            }
        }
    }


	private void initCityList() {
		cityListView = findViewById(R.id.city_listview);
		View headerView = LayoutInflater.from(this).inflate(
                R.layout.activity_city_location_text, null);
		locationCityView = (TextView) headerView
				.findViewById(R.id.location_city);
		locationCityView.setOnClickListener(new CityLocationClickListener(this));
		locationCityView.setText("正在定位城市...");
		cityListView.addHeaderView(headerView);
		cityAdapter = new CityAdapter(this, false);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
	}

	private void initSubList() {
		subCityListView = findViewById(R.id.city_sub_list);
		ViewGroup.LayoutParams lp = subCityListView.getLayoutParams();
		// The drawer list takes three quarters of the screen width, using integer arithmetic: 1080
		// px gives 810 px.
		lp.width = screenWidth * 3 / 4;
		subCityListView.setLayoutParams(lp);
		subCityAdapter = new CityAdapter(this, true);
		subCityListView.setAdapter(subCityAdapter);
		subCityListView.setOnItemClickListener(new CitySubItemClickListener(this));
	}

    void loadSubCities(String cityId, final boolean show) {
        CacheResult<List<CityInfo>> result = ApiClient.getCache(new CitySubType(this).getType(),
                "cache_key_city_list_sub_yiche" + cityId, 86400000L);
        if(result.hasData()) {
            // cache exist
            List<CityInfo> values = (List<CityInfo>) result.getResult();
            // A cached list that is null or empty counts as absent and falls through to a network
            // request.
            if(values != null && values.size() != 0) {
                showSubCities(values, show);

                // Fresh data ends the method here. Expired data has already been shown and is then
                // refreshed from the network.
                if(!result.isExpired()) {
                    return;
                }
            }
        }

        if(pendingRequest != null) {
            // Passing true interrupts the earlier request if it is running, so a slower answer for
            // an older province cannot arrive later.
            pendingRequest.cancel(true);
        }
        // The show flag is handed to the callback, so the network answer auto-selects in the same
        // way as the cached path.
        pendingRequest = ApiClient.getYicheCityList(this, cityId, new CitySubResponseCallback(this, show));
    }

	void showSubCities(List<CityInfo> cityList, boolean autoSelect) {
		// The adapter gets a copy of this list, and findLocatedCity scans this field, so both must
		// be updated together.
		subCityList.clear();
		subCityList.addAll(cityList);

		subCityAdapter.clearItems();
		subCityAdapter.addItems(subCityList);
		subCityAdapter.notifyDataSetChanged();

		if(subCityAdapter.getCount() > 0) {
			// Scrolls the drawer list back to the top for each new province.
			subCityListView.setSelection(0);
		}

		if (autoSelect) {
			// A null result means no sub-city name was found within the located city text, and the
			// header then shows a failure message.
			String[] result = findLocatedCity();
			if(result != null) {
				selectedCityId = result[0];
                selectedCityName = result[1];
                locationCityView.setText(selectedCityName);
			}else{
                locationCityView.setText("定位失败");
            }
		}
	}

	/**
	 * 从当前子城市列表， 找出包含本地定位的城市
	 * @return 城市ID和名称，找不到时为null
	 */
	private String[] findLocatedCity() {
		for (int i = 0; i < subCityList.size(); i++) {
			CityInfo cityInfo = subCityList.get(i);
            // Needs locationCity to be non-null; in this class it is reached only through
            // selectLocationCity, which checks locationReady first.
            if(locationCity.contains(cityInfo.getCityName())){
				return new String[]{cityInfo.getCityID(), cityInfo.getCityName()};
			}
		}
		return null;
	}

    /**
     * 加载城市列表（省或者直辖市）
     */
    private void loadCityList() {
        // Same 24-hour cache as the sub-lists, under one fixed key because there is a single
        // top-level list.
        CacheResult<List<CityInfo>> result = ApiClient.getCache(new CityListType(this).getType(),
                "cache_key_city_list_yiche", 86400000L);
        if(result.hasData()) {
            // cache exist
            List<CityInfo> values = (List<CityInfo>) result.getResult();
            // Cached rows are shown at once, even when expired, so the list is not blank while the
            // refresh runs.
            if(values != null && values.size() != 0) {
                cityList.clear();
                cityList.addAll(values);

                cityAdapter.clearItems();
                cityAdapter.addItems(cityList);
                cityAdapter.notifyDataSetChanged();

                if(!result.isExpired()) {
                    // Set here only for fresh cached data; on the network path this method leaves
                    // it false.
                    cityListLoaded = true;
                    selectLocationCity();
                    return;
                }
            }
        }

        // The response callback receives this activity, so it can fill cityList and mark it as
        // loaded.
        ApiClient.getYicheCityList(this, null, new CityListResponseCallback(this));
    }

	/**
	 * Left empty; the rows, the header and the back item each use their own listeners.
	 */
	@Override
	public void onClick(View v) {

	}
}
