/*
 * Lets the user pick a place from a Baidu map with a fixed center pin and a list of AMap POI
 * search results, then returns the chosen place to the calling activity. initUI chooses the first
 * search: a saved POI from AppPrefs, the "tempAddress" extra, or the device location once
 * permission is settled. Typing, the keyboard search key, lifting a finger off the map and a
 * location fix all lead into searchPoi, whose async callback fills the PoiAdapter.
 * adapter.selectedItem is the selection state shared by the list, the map centering and the commit
 * menu item. AMap coordinates go through LocationManager.convertCoord with CoordType.COMMON before
 * the Baidu map is moved.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.branonex.business.activity.BasePoiMap;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.PoiAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.utils.AppSettingsLauncher;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.PermissionHelper;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.BaseTwoChoiceDialog;
import cn.branonex.drivingtest.widget.WithClearEditText;
import cn.branonex.drivingtest.widget.dialog.RequestPermissionDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.poisearch.PoiSearch.OnPoiSearchListener;
import com.amap.api.services.poisearch.PoiSearch.SearchBound;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;

import kotlin.Unit;

import java.util.List;

/**
 * Also serves as the list's item click listener, so tapping a row selects that POI and centers the
 * map on it.
 */
public class FindAddressActivity extends BasePoiMap implements AdapterView.OnItemClickListener {

    /**
     * Result extra keys. EXTRA_LAT and EXTRA_LNG carry the POI's coordinates as AMap returned
     * them. The two BAIDU keys carry the convertCoord output and are set only when that conversion
     * returns non-null.
     */
    public static final String EXTRA_LNG = "lng";
    public static final String EXTRA_LAT = "lat";
    public static final String EXTRA_BAIDULNG = "baiduLng";
    public static final String EXTRA_BAIDULAT = "baiduLat";
    /**
     * Read from the "tempAddress" intent extra; it is used as the first search only when no saved
     * POI can be restored.
     */
    private String tempAddress;
    private WithClearEditText searchEdit;

    private LocationManager locationManager;
    private PoiAdapter adapter;

    private TextView warnView;
    private ListView listView;
    private MapView mapView;
    private FrameLayout mapLayout;
    private View locationIcon;

    /**
     * Filled from a location fix. When it is empty, searchPoi replaces it with the application's
     * current city name, which is then passed as the query's city.
     */
    String cityCode;
    /**
     * The location fix kept in the coordinates AMap reported, not converted for the Baidu map.
     */
    LatLng myLatLng;

    private boolean searchNearby = false;

    /**
     * Kept so that onDestroy can unregister the callback if no fix or failure ever arrived to
     * remove it.
     */
    private LocationManager.LocationCallback locationCallback;

    private void showPermissionDeniedDialog() {
        // 权限被拒绝，弹窗提示用户去设置页开启
        BaseTwoChoiceDialog dialog = BaseTwoChoiceDialog.newInstance(
                "温馨提示", "为确保正常使用，请去设置开启访问位置权限", "取消", "去开启", false, new BaseTwoChoiceDialog.ChoiceClickListener() {
                    // Cancelling drops to list-only mode, with the map hidden and the warning
                    // shown.
                    @Override
                    public void negativeClick() {
                        super.negativeClick();
                        setMapMode(false);
                    }

                    @Override
                    public void positiveClick() {
                        super.positiveClick();
                        AppSettingsLauncher.open(FindAddressActivity.this);
                    }
                });
        JkDialogManager.show(1, dialog);
    }

    /**
     * The search action is consumed even when the text is blank, where only a toast is shown.
     * Other editor actions return false so that their default handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String content = searchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtils2.show("请输入您想要搜索的地址");
                return true;
            }

            searchPoi(content, null);
            hideKeyBoard();
            return true;
        }
        return false;
    }

    /**
     * The text of the last search. The watcher compares new text against it so that setting the
     * same text from code does not search twice. For example, initUI stores poiTitle here before
     * setText, so afterTextChanged sees equal text and only the explicit searchPoi call runs.
     */
    String keyword = "";
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every distinct edit starts a new search, including clearing the field to an empty
            // string.
            if (s != null && !s.toString().equals(keyword)) {
                keyword = s.toString();
                searchPoi(keyword, null);
            }
        }
    };

    /**
     * Switches between the map and the warning text. Each call also installs a fresh touch
     * listener on mBaiDuMap, replacing the previous one, so mBaiDuMap must already be assigned.
     */
    private void setMapMode(boolean is_show_map) {
        if (is_show_map) {
            if (mapLayout != null) {
                mapLayout.setVisibility(View.VISIBLE);
            }
            warnView.setVisibility(View.GONE);
        } else {
            if (mapLayout != null) {
                mapLayout.setVisibility(View.GONE);
            }
            warnView.setVisibility(View.VISIBLE);
        }

        DensityUtils.getScreenHeight(this);
        DensityUtils.dp2px(200);

        mBaiDuMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {

                // 放开地图后，进行定位

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Samples below the layout center by half the pin icon's height. For example,
                    // a 1080×800 layout with a 96 px icon samples screen point (540, 448).
                    Point samplePoint = new Point(mapLayout.getWidth() / 2, mapLayout.getHeight() / 2 + (locationIcon.getHeight() / 2));
                    if (mBaiDuMap.getProjection() != null && mBaiDuMap.getProjection().fromScreenLocation(samplePoint) != null) {

                        isTouch = true;
                        LatLng point = mBaiDuMap.getProjection().fromScreenLocation(samplePoint);
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordType.BD09LL);
                        converter.coord(point);
                        LatLng desLatLng = converter.convert();
                        // An empty key with a point makes searchPoi limit the search to 1000 m
                        // around the spot under the pin.
                        searchPoi("", desLatLng);
                    }
                }
            }
        });
    }

    /**
     * Removes all overlays, then animates to the point at zoom level 17.
     */
    private void moveToLatLng(LatLng point) {
        mBaiDuMap.clear();
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(17).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiDuMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * Uses request code 0. The caller reads the result in onActivityResult using the extras
     * written in onOptionsItemSelected.
     */
    public static void enter(Activity activity) {
        activity.startActivityForResult(new Intent(activity, FindAddressActivity.class), 0);
    }

    public static void enter(Activity activity, String address) {
        Intent intent = new Intent(activity, FindAddressActivity.class);
        intent.putExtra("tempAddress", address);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Binds the views, wires the search listeners and map, then picks the first search.
     */
    private void initUI() {
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("地址");

        tempAddress = getIntent().getStringExtra("tempAddress");

        warnView = findViewById(R.id.tv_warn);
        mapView = findViewById(R.id.mapView);
        listView = findViewById(R.id.lv);
        mapLayout = findViewById(R.id.map_layout);
        locationIcon = findViewById(R.id.ic_location);
        searchEdit = findViewById(R.id.et_search);
        adapter = new PoiAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        searchEdit.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));

        locationManager = LocationManager.getInstance();
        // The map must be assigned here, before setMapMode(true), because that method registers
        // its touch listener on mBaiDuMap.
        mBaiDuMap = mapView.getMap();
        mBaiDuMap.setMyLocationEnabled(true);

        setMapMode(true);
        MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiDuMap.animateMapStatus(mMapStatusUpdate);

        // The first search follows this order: a saved POI, then tempAddress, then the location
        // when both permissions are granted, else an explanatory dialog.
        String latStr = AppPrefs.getInstance().getString("sel_lat", "");
        String lngStr = AppPrefs.getInstance().getString("sel_lng", "");
        String poiTitle = AppPrefs.getInstance().getString("poi_title", "");
        // A parse failure leaves a value at 0. A zero in either coordinate, or an empty title,
        // skips restoring the saved POI.
        float lat = 0, lng = 0;
        if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
            try {
                lat = Float.parseFloat(latStr);
                lng = Float.parseFloat(lngStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (lat != 0 && lng != 0 && !TextUtils.isEmpty(poiTitle)) {
            try {
                moveToLatLng(new LatLng(lat, lng));
                keyword = poiTitle;

                searchEdit.setText(keyword);
                searchEdit.setSelection(keyword.length());
                searchPoi(keyword, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (!TextUtils.isEmpty(tempAddress)) {
            searchEdit.setText(tempAddress);
            searchEdit.setSelection(tempAddress.length());
            searchPoi(tempAddress, null);
        } else if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager
                .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED) {
            // Even with both permissions granted, the flow goes through the permission request so
            // that its onGranted starts location.
            runPermissionAndLogic();
        } else {
            // No permission yet: explain why first, and request only if the user agrees.
            showDialog();
        }
    }

    /**
     * The loading dialog shown here is dismissed by the denial callbacks below or, after
     * onGranted, by the location callback.
     */
    private void runPermissionAndLogic() {
        showLoadingDialog();
        requestPermissionHasDialog(PermissionHelper.getLocationPermissions(), new BasePermissActivity.PermissionListener() {

            @Override
            public void onGranted() {
                startLocation();
            }


            @Override
            public void onDenied(List<String> deniedPermission) {
                dismissLoadingDialog();
                showPermissionDeniedDialog();
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                dismissLoadingDialog();
                showPermissionDeniedDialog();
            }
        });
    }

    private void showDialog() {
        RequestPermissionDialog dialog = new RequestPermissionDialog(PermissionHelper.getLocationPermissions(), true);
        dialog.setOnPositive(() -> {
            runPermissionAndLogic();
            // Kotlin function types expect a Unit result, so the Java lambda returns null cast to
            // Unit.
            return (Unit) null;
        });

        dialog.setOnCancelClick(() -> {
            setMapMode(false);
            return (Unit) null;
        });
        JkDialogManager.show(1, dialog);
    }

    /**
     * The callback unregisters itself after the first non-null fix or a failure. A null fix
     * dismisses loading but leaves it registered for a later update.
     */
    private void startLocation() {
        LocationManager.LocationCallback callback = new LocationManager.LocationCallback() {

            @Override
            public void location(AMapLocation gcjLatLng) {
                dismissLoadingDialog();
                if (gcjLatLng == null) {
                    return;
                }
                locationManager.removeCallback(this);
                cityCode = gcjLatLng.getCityCode();
                myLatLng = new LatLng(gcjLatLng.getLatitude(), gcjLatLng.getLongitude());
                setMapMode(true);
                // The map is moved to the converted point, while myLatLng keeps the original
                // coordinates.
                moveToLatLng(LocationManager.convertCoord(myLatLng, CoordType.COMMON));
                // Setting keyword without setText leaves the edit box unchanged while searching by
                // the place's POI name.
                keyword = gcjLatLng.getPoiName();
                searchPoi(keyword, null);
            }

            @Override
            public void fail() {
                dismissLoadingDialog();
                locationManager.removeCallback(this);
                setMapMode(false);
            }

        };
        locationCallback = callback;
        locationManager.addCallback(callback);
        locationManager.requestLocation();
    }

    private void addMarker(LatLng point, int resId) {
        BitmapDescriptor bitMap = BitmapDescriptorFactory.fromResource(resId);
        MarkerOptions option = new MarkerOptions().position(point).icon(bitMap);
        mBaiDuMap.addOverlay(option);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findaddress);

        initUI();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_findaddress, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters a callback that may still be pending, and destroys the map before
     * super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (locationCallback != null && locationManager != null) {
            locationManager.removeCallback(locationCallback);
        }
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's items are the PoiItems from the last search result.
        selectPoi((PoiItem) parent.getItemAtPosition(position));
    }

    /**
     * The list highlight always updates, but the map is re-centered only when the item has
     * coordinates and the map is visible.
     */
    private void selectPoi(PoiItem item) {
        if (item == null || adapter == null) {
            return;
        }

        if (item.getLatLonPoint() != null && mapView.getVisibility() == View.VISIBLE) {
            mBaiDuMap.clear();
            moveToLatLng(LocationManager.convertCoord(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint()
                    .getLongitude()), CoordType.COMMON));
        }

        adapter.selectedItem = item;
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the selected POI's address fields and coordinates. The super call runs in every
        // case.
        if (item.getItemId() == R.id.menu_commit) {
            if (adapter != null && adapter.selectedItem != null) {

                Intent data = new Intent();
                data.putExtra("address", adapter.selectedItem.getSnippet());
                data.putExtra("province", adapter.selectedItem.getProvinceName());
                data.putExtra("city", adapter.selectedItem.getCityName());
                data.putExtra("district", adapter.selectedItem.getAdName());
                if (adapter.selectedItem.getLatLonPoint() != null) {
                    double lat = adapter.selectedItem.getLatLonPoint().getLatitude();
                    double lng = adapter.selectedItem.getLatLonPoint().getLongitude();
                    LatLng latLng = new LatLng(lat, lng);
                    data.putExtra(EXTRA_LAT, lat);
                    data.putExtra(EXTRA_LNG, lng);
                    latLng = LocationManager.convertCoord(latLng, CoordType.COMMON);
                    if (latLng != null) {
                        data.putExtra(EXTRA_BAIDULAT, latLng.latitude);
                        data.putExtra(EXTRA_BAIDULNG, latLng.longitude);
                    }
                }
                // Finishing without a selection sets no result, so the caller receives
                // RESULT_CANCELED.
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // MapView needs the host's lifecycle calls passed on: pause, resume and destroy.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * 搜索关键字相关的地址
     */
    void searchPoi(String key, LatLng insertLatLng) {
        // Without a location fix the application's city name is used as the search city.
        if (TextUtils.isEmpty(cityCode)) {
            cityCode = JKApplication.instance().getCityInfo().getCityName();
        }
        PoiSearch.Query query = new PoiSearch.Query(key, "", cityCode);
        // Requests only the first page, capped at 20 results.
        query.setPageSize(20);
        query.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(this, query);
        // Only keyword-less searches are bounded, to a 1000 m radius. Keyword searches cover the
        // whole city.
        if (TextUtils.isEmpty(key)) {
            if (insertLatLng != null) {
                poiSearch.setBound(new SearchBound(new LatLonPoint(insertLatLng.latitude, insertLatLng.longitude), 1000));
            }
            if (searchNearby) {
                if (myLatLng == null) {
                    myLatLng = AppPrefs.getInstance().getSavedLatLng();
                }
                poiSearch.setBound(new SearchBound(new LatLonPoint(myLatLng.latitude, myLatLng.longitude), 1000));
            }
        }

        poiSearch.setOnPoiSearchListener(new OnPoiSearchListener() {

            @Override
            public void onPoiSearched(PoiResult result, int errorCode) {
                // A result is applied only when errorCode is 0 and at least one POI is present.
                // Otherwise the list keeps its previous contents.
                if (errorCode == 0 && result != null && result.getPois() != null && result.getPois().size() > 0) {
                    adapter.setContents(result.getPois());
                    // Auto-selects the first result only when nothing is selected yet, so later
                    // searches never override the user's pick. selectPoi also centers the map on
                    // that result.
                    if (adapter.selectedItem == null) {
                        adapter.selectedItem = result.getPois().get(0);
                        selectPoi(adapter.selectedItem);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItem, int rCode) {
            }
        });
        // Each call starts an independent request, and whichever finishes last sets the list
        // contents.
        poiSearch.searchPOIAsyn();
    }
}
