/*
 * Lets the user pick a current location, either from a list of places returned by AMap's POI
 * search or through a city selector toggled from the city label. onCreate restores a cached city
 * or starts live locating, then runs an empty-key search that covers a 1000 m circle around the
 * stored coordinates. Typing reruns the search by keyword within the application's city. Tapping a
 * place stores its converted coordinates and title, updates the application city, broadcasts city
 * and POI changes, and closes the page. Choosing a city goes through switchCity, whose
 * city-changed broadcast also comes back to doReceive here to refresh the label and the list.
 */
package cn.branonex.drivingtest.ui.apply;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.PoiListAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.BasePermissActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.utils.ActivityStateUtils;
import cn.branonex.drivingtest.utils.AppSettingsLauncher;
import cn.branonex.drivingtest.utils.CityLocator;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.PermissionHelper;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.SelectCityView;
import cn.branonex.drivingtest.widget.dialog.RequestPermissionDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;

public class PoiListActivity extends BaseActionBarActivity implements AdapterView.OnItemClickListener, CityLocator.Host {

    /**
     * Starts the activity with a plain intent that carries no extras.
     */
    public static void enter(Context context) {
        context.startActivity(new Intent(context, PoiListActivity.class));
    }

    @Bind(R.id.apply_poi_filter)
    EditText mFilterName;
    @Bind(R.id.apply_poi_search_list)
    ListView mListView;
    @Bind(R.id.abs_city)
    TextView absCity;//当前城市名称

    @Bind(R.id.tv_location_warn)
    TextView tvLocationWarn;//定位服务未开启或定位失败的警告
    @Bind(R.id.tv_again_location)
    TextView tvAgainLocation;//重新定位或者正在定位

    @Bind(R.id.selectCityView)
    SelectCityView selectCityView;


    PoiListAdapter adapter;
    /**
     * Set only by restoreCachedLocation from the cached id and name. The warn-label click and
     * resetLocateCity act on this object, while the label and the searches read the application's
     * city info instead.
     */
    CityInfo cityInfo;
    LocalBroadcastManager localBroadcastManager;

    CityLocator locationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_pois);
        // Must follow setContentView, since the generated binder finds the views in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("修改当前位置");
        // Created before restoreCachedLocation runs at startup; otherwise that method's null check
        // would skip passing the cached city to the locator.
        locationHelper = new CityLocator(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        absCity.setOnClickListener(new View.OnClickListener() {//点击切换城市
            @Override
            public void onClick(View v) {
                if (citySelectorShown) {
                    hideCitySelector();
                } else {
                    showCitySelector();
                }
                EventTracker.onEvent(PoiListActivity.this, "600_top_menu_clicks", "切换城市");
            }
        });

        tvAgainLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locating starts directly only when both coarse and fine location are granted. If
                // either is missing, an explanatory dialog is shown first.
                int ret_coarse = ContextCompat.checkSelfPermission(PoiListActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION);
                int ret_finger = ContextCompat.checkSelfPermission(PoiListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                if (ret_coarse == PackageManager.PERMISSION_GRANTED && ret_finger == PackageManager.PERMISSION_GRANTED) {
                    runPermissionAndLogic();
                } else {
                    showDialog();
                }
            }
        });

        tvLocationWarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The warn label acts as a "use this city" button only while it shows a place
                // name. While it reads locating, service off or failed, a tap does nothing.
                // Otherwise it switches to the cached cityInfo, clears the stored POI name and
                // closes the page.
                if (tvLocationWarn != null && !TextUtils.isEmpty(tvLocationWarn.getText().toString())
                        && (tvLocationWarn.getText().toString().contains("正在定位..") || tvLocationWarn.getText().toString().contains("定位服务未开启")
                        || tvLocationWarn.getText().toString().contains("定位失败"))) {
                    return;
                }
                switchCity(cityInfo, true);
                AppPrefs.getLocationPrefs().putString("location_poi_name", "");
                sendLocalBroadcast(new Intent("cn.branonex.drivingtest.ACTION_CHANGE_LOCATION"));
            }
        });


        // The adapter starts with no contents; the first successful search fills it.
        adapter = new PoiListAdapter(this, null);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mFilterName.addTextChangedListener(filterWatcher);
        selectCityView.setOnChangeCityListener(new SelectCityView.CityChangeListener() {
            @Override
            public void onChangeCity(CityInfo cityInfo) {
                switchCity(cityInfo, false);

                hideCitySelector();
            }
        });
        // A cached city id and name skip live locating. The label update, locator start and nearby
        // search run in either case.
        boolean restoredFromCache = restoreCachedLocation();
        if (!restoredFromCache) {
            startLocating();
        }
        updateAbsCityInfo();
        locationHelper.start();
        // An empty key selects the radius search around the stored coordinates instead of a
        // keyword search.
        searchPois("");
    }

    /**
     * Returns true only when both the cached city id and name are non-empty. In that case it
     * builds cityInfo without a first argument, copies the stored lat/lng into sel_lat and sel_lng
     * as strings, and marks the locator as located with the cached city name. It is called again
     * after every location fix.
     */
    private boolean restoreCachedLocation() {
        String cachedCityId = AppPrefs.getLocationPrefs().getCityId();
        String cachedCityName = AppPrefs.getLocationPrefs().getCityName();
        String cachedDistrictName = AppPrefs.getLocationPrefs().getDistrict();

        if (!TextUtils.isEmpty(cachedCityId) && !TextUtils.isEmpty(cachedCityName)) {
            cityInfo = new CityInfo(null, cachedCityName, cachedCityId);
            AppPrefs.getLocationPrefs().putString("sel_lat", String.valueOf(AppPrefs.getLocationPrefs().getLatLng().latitude));
            AppPrefs.getLocationPrefs().putString("sel_lng", String.valueOf(AppPrefs.getLocationPrefs().getLatLng().longitude));
            if (tvLocationWarn != null) {
                tvLocationWarn.setText(cachedCityName);
                // The district name overwrites the city name when present, so a cached district
                // wins over its city.
                if (!TextUtils.isEmpty(cachedDistrictName)) {
                    tvLocationWarn.setText(cachedDistrictName);
                }
            }
            if (tvAgainLocation != null) {
                tvAgainLocation.setText("重新定位");
            }
            if (locationHelper != null) {
                locationHelper.setLocated(true);
                locationHelper.setCityName(cachedCityName);
            }
            return true;
        }
        return false;
    }

    /**
     * Mirrors hideCitySelector. The flag, selector visibility, list visibility and arrow icon (up
     * when shown, down when hidden) change together and must stay in step.
     */
    private void showCitySelector() {
        citySelectorShown = true;
        selectCityView.setVisibility(true);
        mListView.setVisibility(View.GONE);
        absCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, R.drawable.arrow_blue_up, 0);
    }

    private void hideCitySelector() {
        citySelectorShown = false;
        selectCityView.setVisibility(false);
        absCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, R.drawable.arrow_blue_down, 0);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * Goes straight to runPermissionAndLogic; it is reached through requestLocation.
     */
    private Unit requestLocationPermission() {
        runPermissionAndLogic();
        return null;
    }

    /**
     * Shows the locating state and registers a callback with the shared LocationManager. On
     * failure, if the app's current custom activity is finishing, only the retry label is reset.
     * Otherwise both labels show failure and a dialog offers the location settings. On success,
     * the city name goes to the locator, the cached location is reread from preferences, the
     * locator is stopped if running, and the nearby search runs again.
     */
    private void startLocating() {
        if (tvAgainLocation != null) {
            tvAgainLocation.setText("正在定位");
        }
        LocationManager.getInstance().addCallback(new LocationManager.LocationCallback() {
            @Override
            public void fail() {
                // The check is made on the activity the application tracks as current, not
                // necessarily on this one.
                Activity activity = JKApplication.instance().getCustomActivity();
                if (ActivityStateUtils.isFinishing(activity)) {
                    if (tvAgainLocation != null) {
                        tvAgainLocation.setText("重新定位");
                    }
                } else {
                    if (tvAgainLocation != null) {
                        tvAgainLocation.setText("定位失败");
                        tvLocationWarn.setText("定位服务未开启");
                    }
                    showDialogSetLocationService();
                }
            }

            @Override
            public void location(AMapLocation amapLocation) {
                if (locationHelper != null) {
                    locationHelper.setLocated(true);
                    if (amapLocation != null) {
                        locationHelper.setCityName(amapLocation.getCity());
                    }
                }
                restoreCachedLocation();
                if (locationHelper != null && locationHelper.isRunning()) {
                    locationHelper.stop();
                }
                searchPois("");
            }
        });
    }

    TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(final Editable s) {
            // A changed text closes the city selector, with the same effect as hideCitySelector,
            // and searches with the full current text. Clearing the field to an empty string falls
            // back to the radius search.
            if (s != null && !s.equals(lastFilterText)) {
                citySelectorShown = false;
                selectCityView.setVisibility(View.GONE);
                absCity.setCompoundDrawablesWithIntrinsicBounds(R.drawable.location, 0, R.drawable.arrow_blue_down, 0);
                mListView.setVisibility(View.VISIBLE);
                lastFilterText = s.toString();
                searchPois(lastFilterText);
            }
        }
    };

    String lastFilterText = "";

    /**
     * The search area is the application's city name, or an empty string when no city info exists,
     * which the comments below describe as a nationwide search. Only the first page of at most 20
     * items is requested.
     */
    void searchPois(String key) {
        CityInfo cityInfo = JKApplication.instance().getCityInfo();

        String cityName = "";
        if (cityInfo != null) {
            cityName = cityInfo.getCityName();
        }

        PoiSearch.Query query = new PoiSearch.Query(key, "", cityName);
        // keyWord表示搜索字符串
        // 第二个参数表示POI搜索类型
        // cityCode表示POI搜索区域，可以是城市编码也可以是城市名称，也可以传空字符串，空字符串代表全国在全国范围内进行搜索
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页

        PoiSearch poiSearch = new PoiSearch(this, query);
        // The circle bound is added only for an empty key. The stored coordinates are passed into
        // LatLonPoint unchanged.
        if (TextUtils.isEmpty(key)) {
            com.baidu.mapapi.model.LatLng latLng = AppPrefs.getLocationPrefs().getLatLng();
            LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);

            PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(latLonPoint, 1000);
            poiSearch.setBound(searchBound);//圆形区域搜索
        }
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Only result code 0 with a non-empty list replaces the contents. Any other
                // outcome leaves the previous results on screen, so a keyword with no matches
                // still shows the last list.
                if (i == 0) {
                    if (poiResult != null && null != poiResult.getPois() && poiResult.getPois().size() > 0) {
                        adapter.setContents(poiResult.getPois());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

            }
        });
        // The search runs asynchronously, so this method returns before the list changes.
        poiSearch.searchPOIAsyn();
    }

    @Override
    protected void onDestroy() {
        // The locator is released before super.onDestroy, and the bound fields are cleared after
        // it.
        if (locationHelper != null) {
            locationHelper.release();
        }
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private boolean citySelectorShown = false;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted first: with one header, clicked position 3 becomes adapter
        // index 2. Taps on headers give a negative index and are ignored.
        if (parent == mListView) {
            position -= mListView.getHeaderViewsCount();
            if (position >= 0 && position < adapter.getCount()) {
                PoiItem item = adapter.getItem(position);
                if (item != null) {
                    if (item.getLatLonPoint() != null) {
                        LatLonPoint latLonPoint = item.getLatLonPoint();
                        double lat = latLonPoint.getLatitude();
                        double lng = latLonPoint.getLongitude();
                        // The POI coordinates are converted by LocationManager.convertCoord from
                        // the COMMON type before being stored as sel_lat and sel_lng.
                        saveConvertedLocation(lat, lng);
                        AppPrefs.getLocationPrefs().putString("poi_title", item.getTitle());
                    }
                }

                EventTracker.onEvent(this, "600_top_menu_clicks", "选择地址");
                Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
                Intent poiIntent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED");
                // The chosen POI is handed over through DataCache under "poi". The application
                // city then takes the POI's city code and name before either broadcast is sent,
                // but only if a city info already exists.
                DataCache.getInstance().put("poi", item);
                CityInfo cityInfo = JKApplication.instance().getCityInfo();
                if (cityInfo != null) {
                    cityInfo.setCityCode(item.getCityCode());
                    cityInfo.setCityName(item.getCityName());
                    JKApplication.instance().setCityInfo(cityInfo, true);
                }
                // registerReceiver listens for this same city action, so doReceive here also
                // receives it.
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                LocalBroadcastManager.getInstance(this).sendBroadcast(poiIntent);
                finish();
            }
        }
    }

    /**
     * Values are stored as strings by concatenation; for example, a converted latitude of 39.9 is
     * saved as "39.9".
     */
    private void saveConvertedLocation(double lat, double lng) {
        com.baidu.mapapi.model.LatLng latLng = new com.baidu.mapapi.model.LatLng(lat, lng);
        com.baidu.mapapi.model.LatLng convertLatLngGcj02 = LocationManager.getInstance().convertCoord(latLng, CoordinateConverter.CoordType.COMMON);
        double midlat = convertLatLngGcj02.latitude;
        double midlng = convertLatLngGcj02.longitude;
        AppPrefs.getLocationPrefs().putString("sel_lat", midlat + "");
        AppPrefs.getLocationPrefs().putString("sel_lng", midlng + "");

    }

    /**
     * Requests the location permissions through the base class's dialog flow. When granted, a
     * fresh location request goes to LocationManager. When denied, the retry label shows failure
     * and a settings hint appears. In the rationale case, the permission explanation dialog is
     * also shown before the hint.
     */
    private void runPermissionAndLogic() {
        requestPermissionHasDialog(PermissionHelper.getLocationPermissions(), new BasePermissActivity.PermissionListener() {
            @Override
            public void onGranted() {
                LocationManager.getInstance().requestLocation();
            }

            @Override
            public void onDenied(List<String> list) {
                tvAgainLocation.setText("定位失败");
                showLocationSettingsHint();
            }

            @Override
            public void onShouldShowRationale(List<String> list) {
                tvAgainLocation.setText("定位失败");
                showPermissionDialog("定位", null);
                showLocationSettingsHint();
            }
        });
    }

    private void showDialog() {
        RequestPermissionDialog dialog = new RequestPermissionDialog(PermissionHelper.getLocationPermissions(), true);
        dialog.setOnPositive(new LocationDialogListener(PoiListActivity.this));
        JkDialogManager.show(1, dialog);
    }

    /**
     * The "去开启" button opens this app's settings page through AppSettingsLauncher. The negative
     * label is passed as an empty string.
     */
    private void showLocationSettingsHint() {
        JkDialogManager.show(1, BaseTwoChoiceDialog.newInstance("温馨提示"
                , "为确保正常使用，请去设置开启访问位置权限"
                , ""
                , "去开启", false, new BaseTwoChoiceDialog.ChoiceClickListener() {
                    @Override
                    public void positiveClick() {
                        super.positiveClick();
                        AppSettingsLauncher.open(PoiListActivity.this);
                    }
                }));
    }

    @Override
    protected void doReceive(Intent intent) {
        String action = intent.getAction();
        if ("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED".equals(action)) {
            updateAbsCityInfo();
            String key = "";
            if (mFilterName != null) {
                key = mFilterName.getText().toString().trim();
            }

            if (key == null) {
                key = "";
            }

            if (adapter != null) {
                adapter.setContents(new ArrayList<PoiItem>());
            }
            searchPois(key);
            AppPrefs.getLocationPrefs().putString("poi_title", "");
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter iFilter) {
        // Adds the only action that doReceive handles.
        iFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        return true;
    }

    /**
     * Changes only the cityInfo field, and only after restoreCachedLocation has created it;
     * otherwise nothing happens.
     */
    public void resetLocateCity(String id, String pro_id) {
        if (cityInfo != null) {
            cityInfo.setCityId(id);
            cityInfo.setProvince_id(pro_id);
        }
    }

    /**
     * Names longer than four characters are cut: a six-character name shows its first four plus
     * "...". An empty name leaves the label as it was, and missing city info shows the locating
     * text.
     */
    public void updateAbsCityInfo() {
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        if (cityInfo != null) {
            if (!StringUtils.isEmpty(cityInfo.getCityName())) {
                String shownName = cityInfo.getCityName().length() > 4 ? cityInfo.getCityName().substring(0, 4) + "..." : cityInfo.getCityName();
                absCity.setText(shownName);
            }
        } else {
            absCity.setText("定位中..");
        }
    }

    /**
     * The dialog is built on the application's current custom activity rather than on this one.
     * That activity also launches the location settings with request code 1315. The negative
     * button only dismisses the dialog, and any exception while building or showing it is printed
     * and swallowed.
     */
    public void showDialogSetLocationService() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(JKApplication.instance().getCustomActivity());
            builder.setCancelable(false);
            builder.setTitle("定位服务未开启");
            builder.setMessage("点击【去开启】，打开定位服务，我们需要知道您的位置才能提供更好地服务~");

            builder.setNegativeButton("手动搜索地址", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            builder.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                    JKApplication.instance().getCustomActivity().startActivityForResult(intent, 1315);
                }
            });
            builder.create().show();
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Public route into the permission flow; like requestLocationPermission, it returns null.
     */
    public Unit requestLocation() {
        requestLocationPermission();
        return null;
    }

    /**
     * A null city is ignored. A city that differs from the application's by equals goes to the
     * locator, and its Baidu coordinates are stored. It then becomes the application city, the
     * city and POI pending flags are set, and the change is broadcast. needFinish closes the page
     * even when the city was unchanged: the warn label passes true, while the selector passes
     * false, so the page stays open and its own receiver refreshes the list.
     */
    void switchCity(CityInfo cityInfo, boolean needFinish) {
        if (cityInfo == null) {
            return;
        }

        if (!cityInfo.equals(JKApplication.instance().getCityInfo())) {
            if (locationHelper != null) {
                locationHelper.onCitySelected(cityInfo);
            }
            AppPrefs.getLocationPrefs().putCoordinate("baidu_lat", cityInfo.getBd_lat());
            AppPrefs.getLocationPrefs().putCoordinate("baidu_lng", cityInfo.getBd_lng());
            Intent intent = new Intent("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
            // The application city is set before the broadcast, so receivers such as doReceive and
            // updateAbsCityInfo read the new city.
            JKApplication.instance().setCityInfo(cityInfo, true);
            AppPrefs.getSettings().setCityPending(true);
            AppPrefs.getSettings().setPoiPending(true);
            localBroadcastManager.sendBroadcast(intent);

            //保存 lon 和lat
            AppPrefs.getLocationPrefs().putString("sel_lat", cityInfo.getBd_lat() + "");
            AppPrefs.getLocationPrefs().putString("sel_lng", cityInfo.getBd_lng() + "");
        }

        if (needFinish) {
            finish();
        }
    }
}
