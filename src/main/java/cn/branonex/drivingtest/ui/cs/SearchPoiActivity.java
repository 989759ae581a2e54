/*
 * Lets the user pick a place inside one city on an AMap map. The activity is the map's location
 * source: enabling the my-location layer calls activate, which starts location requests. Each fix
 * arrives in onLocationChanged, moves the map's dot and triggers a 1000 m nearby search shown in
 * nearbyList. Typing switches to resultList, and the search key or the menu action runs a keyword
 * search limited to cityCode. Tapping either list returns the place as the activity result, but
 * only when its city code matches cityCode.
 */
package cn.branonex.drivingtest.ui.cs;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.PoiResultAdapter;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.ToastUtils;

public class SearchPoiActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AMapLocationListener,
        LocationSource,
        PoiSearch.OnPoiSearchListener {

    /**
     * Intent keys; EXTRA_POI is the result key that carries the chosen PoiItem.
     */
    static final String EXTRA_CITY_NAME = "city_name";
    static final String EXTRA_CITY_CODE = "city_code";
    static final String EXTRA_LAT_LNG = "lat_lng";
    static final String EXTRA_POI = "poi";

    Toolbar toolbar;
    MapView mapView;
    AMap aMap;

    ListView resultList;
    ListView nearbyList;
    EditText keywordInput;

    PoiResultAdapter nearbyAdapter;
    PoiResultAdapter resultAdapter;

    ImageButton myLocationButton;
    /**
     * Map callback set by activate and cleared by deactivate. While it is null, fixes are stored
     * but neither forwarded nor searched around.
     */
    private OnLocationChangedListener locationListener;
    private LocationManagerProxy locationManager;

    LatLng latLng;
    /**
     * Latest fix, used by moveToLocation to centre the camera.
     */
    AMapLocation location;
    String cityName;
    String cityCode;
    public static final float DEFAULT_ZOOM = 16.0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        latLng = getIntent().getParcelableExtra(EXTRA_LAT_LNG);
        cityCode = getIntent().getStringExtra(EXTRA_CITY_CODE);
        cityName = getIntent().getStringExtra(EXTRA_CITY_NAME);
        // If either city extra is missing, both are replaced from preferences. If those are empty
        // too, cityCode is null, equals(null) is false in returnPoi, and no place can be chosen.
        if (TextUtils.isEmpty(cityCode) || TextUtils.isEmpty(cityName)) {
            cityCode = AppPrefs.getInstance().getString("prefs_cs_city_code", null);
            cityName = AppPrefs.getInstance().getString("prefs_cs_city_name", null);
        }
        toolbar = findViewById(R.id.abs_toolbar);
        mapView = findViewById(R.id.map);
        nearbyList = findViewById(R.id.poi_search_nearby_list);
        resultList = findViewById(R.id.poi_search_result_list);
        keywordInput = findViewById(R.id.poi_search_keyword);
        myLocationButton = findViewById(R.id.poi_search_my_location);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // MapView needs its lifecycle calls forwarded. This one must come before getMap in
        // setupMap, and the overrides below pass on resume, pause, saved state and destroy.
        mapView.onCreate(savedInstanceState);

        nearbyAdapter = new PoiResultAdapter(this, null);
        resultAdapter = new PoiResultAdapter(this, null);
        nearbyList.setAdapter(nearbyAdapter);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(this);
        nearbyList.setOnItemClickListener(this);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToLocation();
            }
        });
        keywordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only switches which list is visible, and no search runs while typing. An empty
                // field brings back the nearby list.
                if(s.length()==0){
                    nearbyList.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }else{
                    nearbyList.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                }
            }
        });
        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
                // Unspecified is accepted too because an Enter key press reports that id, so both
                // start the search.
                if (action == EditorInfo.IME_ACTION_SEARCH || action == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    searchKeyword();
                    return true;
                }
                return false;
            }
        });
        setupMap();
    }

    /**
     * Runs once, while aMap is null. The built-in controls are off because myLocationButton does
     * the centring. The location source is set before the layer is enabled, so the map's activate
     * call reaches this activity.
     */
    private void setupMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                    .fromResource(R.drawable.map_icon_center_location));
            aMap.setMyLocationStyle(myLocationStyle);
            UiSettings settings = aMap.getUiSettings();
            settings.setCompassEnabled(false);
            settings.setZoomControlsEnabled(false);
            settings.setMyLocationButtonEnabled(false);
            settings.setRotateGesturesEnabled(false);
            aMap.setMyLocationEnabled(false);

            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * Each fix replaces location, is forwarded to the map, and starts a new search of the first 20
     * places within 1000 m of it in the fix's city. A result code of 0 with a result replaces the
     * nearby list; anything else is ignored.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        location = aMapLocation;
        if (locationListener != null && aMapLocation != null) {
            locationListener.onLocationChanged(aMapLocation);
            PoiSearch.Query query = new PoiSearch.Query("", "", aMapLocation.getCityCode());
            query.setPageSize(20);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 1000));
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    if (i == 0 && poiResult != null) {
                        nearbyAdapter.setData(poiResult.getPois(), poiResult.getBound());
                        nearbyAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

                }
            });
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Platform location callbacks required by the listener interface; only AMapLocation fixes are
     * used.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Called by the map with its listener. The manager and its request are created only the first
     * time, or again after deactivate.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData(
                    "lbs", -1, 13, this);

        }
    }

    /**
     * Stops updates and releases the manager; setting it to null lets activate or moveToLocation
     * build a new one later.
     */
    @Override
    public void deactivate() {
        locationListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        if (i == 0) {
            if (result != null) {
                result.getPois();
            }
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }


    /**
     * Both lists share this handler and are told apart by identity. Neither has headers, so
     * position indexes the matching adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == resultList) {
            returnPoi(resultAdapter.getItem(position));
        }else if(parent == nearbyList){
            returnPoi(nearbyAdapter.getItem(position));
        }
    }

    /**
     * Accepts the place only when its city code equals cityCode. A tapped place from another city
     * is rejected even if it is nearby: a toast names cityName and the screen stays open.
     */
    void returnPoi(PoiItem poiItem) {
        if (poiItem.getCityCode().equals(cityCode)) {
            Intent data = new Intent();
            data.putExtra(EXTRA_POI, poiItem);
            setResult(RESULT_OK, data);
            finish();
        } else {
            ToastUtils.show(this, String.format("请选择%s的地点", cityName));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            searchKeyword();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Searches the trimmed keyword in cityCode, taking the first page of 20, and sends an empty
     * keyword too. Success replaces the result list; failures leave it unchanged.
     */
    void searchKeyword(){
        PoiSearch.Query query=  new PoiSearch.Query(keywordInput.getText().toString().trim(), "", cityCode);
        query.setPageSize(20);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                if (i == 0) {
                    if (poiResult != null) {
                        List<PoiItem> list = poiResult.getPois();
                        resultAdapter.setData(list, poiResult.getBound());
                        resultAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
        poiSearch.searchPOIAsyn();

    }

    /**
     * With no fix yet, asks for a new location, recreating the manager if deactivate dropped it,
     * and the fix then comes through onLocationChanged. With a fix, pans the camera to it over 500
     * ms without changing the zoom.
     */
    void moveToLocation(){
        if(mapView!=null&&aMap!=null){
            if(location==null){
                if (locationManager == null) {
                    locationManager = LocationManagerProxy.getInstance(this);
                }
                locationManager.requestLocationData(
                        "lbs", -1, 15, this);
            }else{
                CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                aMap.animateCamera(update, 500, null);
            }

        }

    }

    /**
     * Sends only the position; with no city extras, onCreate takes the city from preferences.
     */
    public static void start(Activity context, LatLng latLng, int REQUEST_CODE) {
        Intent intent = new Intent(context, SearchPoiActivity.class);
        if (latLng != null) {
            intent.putExtra(EXTRA_LAT_LNG, latLng);
        }

        context.startActivityForResult(intent, REQUEST_CODE);

    }

    /**
     * Sends the city the chosen place must belong to; the caller receives EXTRA_POI with
     * RESULT_OK.
     */
    public static void startForCity(Activity context, String cityCode, String cityName, int REQUEST_CODE) {
        Intent intent = new Intent(context, SearchPoiActivity.class);
        intent.putExtra(EXTRA_CITY_NAME, cityName);
        intent.putExtra(EXTRA_CITY_CODE, cityCode);
        context.startActivityForResult(intent, REQUEST_CODE);

    }
}
