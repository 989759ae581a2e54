/*
 * Lets the user pick a city from a two-level list and returns the chosen id and name to the caller
 * through setResult. The top level is loaded with an empty parent id. Tapping an entry opens a
 * side drawer and loads that entry's children into it. The header row shows a located city, and
 * the location lookup starts only after the top-level load ends, whether it succeeded or failed.
 * The located province is matched against top-level names, that entry's children are loaded, and
 * the located city is matched against the child names. Drawer loads and header loads share
 * subCityList and the drawer adapter, so subCityId decides which load may change the rows.
 */
package cn.branonex.baojia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.model.CityListResponse;
import cn.branonex.baojia.model.CityInfo3;
import cn.branonex.baojia.ui.adapter.CityListAdapter;
import cn.branonex.baojia.utils.ToastUtils2;
import cn.branonex.baojia.widget.PageAlertView;

import com.amap.api.location.AMapLocation;
import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.location.LocationHelper;
import com.dratetia.support.location.LocationUtils;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import java.util.List;

public class CityListYiCheActivity extends BaseActionBarActivity {

    /**
     * Extra keys; the result Intents built here use TAG_CITY_ID and TAG_CITY_NAME, and the header
     * path also sets TAG_IS_LOCATION.
     */
    public static final String TAG_CITY_FID = "tag_city_fid";
    public static final String TAG_CITY_ID = "tag_city_id";
    public static final String TAG_CITY_NAME = "tag_city_name";
    public static final String TAG_IS_LOCATION = "tag_is_location";
    public static final String TAG_IS_LOAD_FILE = "tag_is_load_file";

    /**
     * cityList backs the top-level adapter. subCityList backs the drawer adapter and is also the
     * list that findLocatedCity scans.
     */
    private List<CityInfo3> cityList = new ArrayList<CityInfo3>();
    private List<CityInfo3> subCityList = new ArrayList<CityInfo3>();

    private PinnedSectionListView cityListView;
    private CityListAdapter cityAdapter;

    private ListView subCityListView;
    private CityListAdapter subCityAdapter;

    private DrawerLayout drawerLayout;

    private View loadingView;
    private PageAlertView alertView;

    private int screenWidth;

    private CLSideBarView sideBarView;

    private TextView locationCityText;

    private LocationHelper locationClient;

    private String locatedProvince;
    private String locatedCity;
    private String locatedDistrict;
    private String locatedCityId;
    private String locatedCityName;

    /**
     * Adapter index of the last tapped top-level row, after the header offset is removed.
     */
    private int selectedPosition;

    /**
     * Parent id of the latest drawer load started from a list click, or null before any click.
     */
    private String subCityId;

    public static final int RESULT_CITY_SELECTED = 1000;

    /**
     * Set on separate paths; matchLocation returns early until both are true.
     */
    private boolean located;
    private boolean listLoaded;

    ApiService cityApi = ApiServiceFactory.create(ApiService.class);

    /**
     * An empty parent id asks for the top-level entries. On failure cityList stays empty, so the
     * later matchLocation finds nothing and the header keeps its initial text.
     */
    private void loadCityList() {
        loadingView.setVisibility(View.VISIBLE);
        cityApi.getCityList("").enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                CityListResponse result = response.body();
                if (result != null && result.data != null) {
                    cityList.clear();
                    cityList.addAll(result.data);
                    cityAdapter.clearData();
                    cityAdapter.setData(cityList);
                    cityAdapter.notifyDataSetChanged();
                }
                finishLoading();
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                finishLoading();
            }

            private void finishLoading() {
                loadingView.setVisibility(View.GONE);

                // Set before synLocation so that a cached location, which calls matchLocation at
                // once, passes its listLoaded check.
                listLoaded = true;
                synLocation();
            }
        });
    }

    /**
     * Called with locate false from a drawer tap and with locate true from matchLocation. Only
     * drawer loads record subCityId, so subCityId always names the most recent drawer request.
     */
    private void loadSubCities(final String cityId, final boolean locate) {
        loadingView.setVisibility(View.VISIBLE);
        if (!locate) {
            subCityId = cityId;
        }
        cityApi.getCityList(cityId).enqueue(new Callback<CityListResponse>() {
            @Override
            public void onResponse(Call<CityListResponse> call, Response<CityListResponse> response) {
                if (isActivityDead()) {
                    return;
                }
                // The spinner is hidden before the body is checked, so empty or null results also
                // end loading.
                finishSubLoading();

                CityListResponse result = response.body();
                // An empty child list changes neither the drawer nor the header.
                if (result != null && result.data != null && result.data.size() != 0) {
                    // A drawer response is shown only if it matches the latest tap: after taps on
                    // A then C, a late response for A has cityId "A" but subCityId "C" and is
                    // dropped. A location response fills the drawer rows directly only while no
                    // tap has happened yet, since the drawer is still closed then.
                    if (locate ? subCityId == null : cityId.equals(subCityId)) {
                        showSubCities(result.data, locate);
                    } else if (locate) {
                        // Resolve the header only; the drawer keeps the cities of the chosen entry.
                        List<CityInfo3> shownCities = new ArrayList<CityInfo3>(subCityList);
                        showSubCities(result.data, true);
                        showSubCities(shownCities, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<CityListResponse> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                finishSubLoading();
            }

            private void finishSubLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns {id, name} of the first child, in list order, whose name is a substring of
     * locatedCity. For example, "Springfield City" matches the child "Springfield". Returns null
     * when no child matches.
     */
    private String[] findLocatedCity() {
        for (int i = 0; i < subCityList.size(); i++) {
            CityInfo3 subCityInfo = subCityList.get(i);
            if (locatedCity.contains(subCityInfo.getCityName())) {
                return new String[]{subCityInfo.getCityID(), subCityInfo.getCityName()};
            }
        }

        return null;
    }

    private void initCityList() {
        cityListView = findViewById(R.id.city_listview);
        // The header is inflated without a parent, and the ListView attaches it through
        // addHeaderView.
        View locationHeader = LayoutInflater.from(this).inflate(R.layout.bj_activity_city_location_text, null);
        locationCityText = locationHeader.findViewById(R.id.location_city);
        locationCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until showSubCities has resolved a non-empty located id.
                if (locatedCityId != null && !"".equals(locatedCityId)) {
                    Intent data = new Intent();
                    data.putExtra(CityListYiCheActivity.TAG_CITY_ID, locatedCityId);
                    data.putExtra(CityListYiCheActivity.TAG_CITY_NAME, locatedCityName);
                    data.putExtra(CityListYiCheActivity.TAG_IS_LOCATION, true);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });
        locationCityText.setText("正在定位城市...");
        cityListView.addHeaderView(locationHeader);

        cityAdapter = new CityListAdapter(this, false);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exactly one header is added, so position 0 is always the location row.
                if (position == 0) { // 定位
                    return;
                }
                // For example, position 3 with one header gives adapter index 2.
                selectedPosition = position - cityListView.getHeaderViewsCount();
                CityInfo3 cityInfo = (CityInfo3) cityAdapter.getItem(selectedPosition);
                if (cityInfo == null) {
                    return;
                }
                // The drawer is locked closed, so swiping cannot open it; openDrawer is the only
                // way in.
                if (drawerLayout.isDrawerOpen(subCityListView)) {
                    drawerLayout.closeDrawer(subCityListView);
                }
                drawerLayout.openDrawer(subCityListView);

                // Empty the drawer at once so the previous entry's children don't show while the
                // new load runs.
                subCityList.clear();
                subCityAdapter.clearData();
                subCityAdapter.notifyDataSetChanged();

                loadSubCities(cityInfo.getCityID(), false);
            }
        });
    }

    /**
     * Replaces the drawer rows and scrolls them to the top. When locate is true it also resolves
     * the header from these same rows, writing the failure text when no child name matches.
     */
    private void showSubCities(List<CityInfo3> list, boolean locate) {
        subCityList.clear();
        subCityList.addAll(list);
        subCityAdapter.clearData();
        subCityAdapter.setData(subCityList);
        subCityAdapter.notifyDataSetChanged();

        if (subCityAdapter.getCount() > 0) {
            subCityListView.setSelection(0);
        }

        if (locate) {
            String[] foundCityInfo = findLocatedCity();
            if (foundCityInfo != null) {
                locatedCityId = foundCityInfo[0];
                locatedCityName = foundCityInfo[1];
                locationCityText.setText(locatedCityName);
            } else {
                locationCityText.setText("定位失败");
            }
        }
    }

    private void initSubCityList() {
        subCityListView = findViewById(R.id.city_sub_list);

        ViewGroup.LayoutParams mainLayoutParams = subCityListView
                .getLayoutParams();

        // Integer math: a screen 1080 wide gives a drawer 810 wide.
        mainLayoutParams.width = screenWidth * 3 / 4;
        subCityListView.setLayoutParams(mainLayoutParams);
        subCityAdapter = new CityListAdapter(this, true);
        subCityListView.setAdapter(subCityAdapter);
        subCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header is added to the drawer here, so the count is 0 and position is the
                // adapter index.
                CityInfo3 cityInfo = (CityInfo3) subCityAdapter.getItem(position - subCityListView.getHeaderViewsCount());
                if (cityInfo == null) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra(TAG_CITY_ID, cityInfo.getCityID());
                intent.putExtra(TAG_CITY_NAME, cityInfo.getCityName());
                // This path does not set TAG_IS_LOCATION.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    /**
     * Each top-level entry whose name appears inside the located province starts its own child
     * load. Before any tap, each such response overwrites the header.
     */
    private void matchLocation() {
        if (!listLoaded || !located) {
            return;
        }

        for (int i = 0; i < cityList.size(); i++) {
            CityInfo3 cityInfo = cityList.get(i);
            if (locatedProvince.contains(cityInfo.getCityName())) {
                loadSubCities(cityInfo.getCityID(), true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (drawerLayout.isDrawerOpen(subCityListView)) {
            drawerLayout.closeDrawer(subCityListView);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_yiche_citylist);
        setTitle("选择城市");

        // Read before initSubCityList, which sizes the drawer from it.
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        loadingView = findViewById(R.id.bj_loading_view);
        alertView = findViewById(R.id.bj_alert);

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        initCityList();
        initSubCityList();

        sideBarView = findViewById(R.id.sidebar);
        // cityAdapter exists only after initCityList, so the sidebar is wired here.
        cityAdapter.setSideBar(sideBarView);
        sideBarView.setListView(cityListView);

        // Started last, because its callbacks write to the views set up above.
        loadCityList();
    }

    @Override
    protected void onDestroy() {
        // locationClient is created only when the cached location is incomplete.
        if (locationClient != null) {
            locationClient.destroy();
        }
        super.onDestroy();
    }

    /**
     * Cached values are used only when both province and city are non-empty; district may be
     * empty. Otherwise a live fix is requested. If that fix fails, a toast is shown and located
     * stays false, so matchLocation never runs.
     */
    public void synLocation() {
        String cacheProvince = LocationUtils.getProvince(this);
        String cacheCity = LocationUtils.getCity(this);
        String cacheDistrict = LocationUtils.getDistrict(this);

        if (TextUtils.isEmpty(cacheProvince) || TextUtils.isEmpty(cacheCity)) {
            locationClient = LocationHelper.getInstance(this);
            locationClient.setCallback(new LocationHelper.LocationCallback() {
                @Override
                public void fail() {
                    ToastUtils2.show(CityListYiCheActivity.this, "定位失败");
                }

                @Override
                public void location(AMapLocation aMapLocation) {
                    located = true;
                    locatedProvince = aMapLocation.getProvince();
                    locatedCity = aMapLocation.getCity();
                    locatedDistrict = aMapLocation.getDistrict();
                    matchLocation();
                }
            });

            locationClient.start();
        } else {
            locatedProvince = cacheProvince;
            locatedCity = cacheCity;
            locatedDistrict = cacheDistrict;

            located = true;
            matchLocation();
        }
    }
}
