/*
 * Shows one training field on a Baidu map. Callers start it through an enter overload that packs a
 * FieldInfo and flags into the intent, and onCreate reads them back, finishing at once if the
 * field or its coordinates are missing. With more than one picture it fills a horizontal thumbnail
 * strip whose taps open FieldPicsActivity. It marks the field, zooms to it and asks LocationClient
 * for one fix; MyLocationListenner frames field and user together, then stops the client. The
 * toolbar and buttons lead to an inquiry screen, a reframe from the last known location, and an
 * external map app through a geo URI.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.FieldPicsGridAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.OneShortConsultationSchoolActivity;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.widget.MyGridView;
import cn.branonex.supercoach.ui.FindMySchoolActivity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;

public class MapActivity extends BaseActionBarActivity {

    /**
     * Intent extra keys shared by the enter overloads and onCreate; a key read back must match the
     * key written, or the value falls to its default.
     */
    private static final String fieldInfoKey = "extra_fieldinfo";
    private static final String isFromSchoolKey = "extra_is_from_school";
    private static final String latKey = "extra_lat";
    private static final String lngKey = "extra_lng";
    private static final String authKey = "extra_auth";
    private static final String hasCoachKey = "extra_hascoach";
    private static final String telsKey = "extra_tels";
    private static final String schoolIdKey = "school_id";
    /**
     * Set only once onCreate has accepted the field, so it stays null after an early finish.
     */
    BaiduMap baiduMap = null;
    @Bind(R.id.map_grid)
    cn.branonex.drivingtest.widget.MyGridView mGridView;
    @Bind(R.id.map_scroll)
    HorizontalScrollView mMapScroll;
    @Bind(R.id.map)
    MapView mapView;
    @Bind(R.id.map_location_refresh)
    ImageView locationRefresh;
    @Bind(R.id.map_nav)
    ImageView mapNav;
    FieldInfo fieldInfo;
    boolean isFromSchool;
    /**
     * Width of one thumbnail column in pixels, 60 dp times the screen density; also the step used
     * to scroll the strip to the selected picture.
     */
    int itemWidth;
    private ArrayList<String> pics;

    /**
     * Index of the highlighted thumbnail; onCreate resets it to 0 when it is not below the picture
     * count.
     */
    private int selectedIndex;
    private FieldPicsGridAdapter picAdapter;
    /**
     * The same instance is registered and, after the first fix, unregistered, so both calls must
     * use this one reference.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient locationClient;
    boolean isFirstLocate = true;
    private int auth;
    private int hasCoach;
    private ArrayList<String> tels;
    private String schoolId;

    /**
     * Same as the three-argument form with isFromSchool false, so the inquiry menu item stays
     * hidden.
     */
    public static void enter(Context context, FieldInfo fieldInfo) {
        enter(context, fieldInfo, false);
    }


    public static void enter(Context context, FieldInfo fieldInfo, boolean isFromSchool){
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(fieldInfoKey,fieldInfo);
        intent.putExtra(isFromSchoolKey,isFromSchool);
        // CLEAR_TOP with SINGLE_TOP reuses a MapActivity already in the task instead of stacking a
        // new one, and drops any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void enter(Context context, FieldInfo fieldInfo, boolean isFromSchool,double lat,double lng){
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(fieldInfoKey,fieldInfo);
        intent.putExtra(isFromSchoolKey,isFromSchool);
        intent.putExtra(latKey,lat);
        intent.putExtra(lngKey,lng);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * Only this overload supplies auth, hasCoach, tels and schoolId. With the others, onCreate
     * reads 0, 0, null and null, and schoolId then falls back to the field's own.
     */
    public static void enter(Context context, FieldInfo fieldInfo, boolean isFromSchool,double lat,double lng, int auth, int hasCoach, ArrayList<String> tels,String schoolId){
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(fieldInfoKey,fieldInfo);
        intent.putExtra(isFromSchoolKey,isFromSchool);
        intent.putExtra(latKey,lat);
        intent.putExtra(lngKey,lng);
        intent.putExtra(authKey,auth);
        intent.putExtra(hasCoachKey,hasCoach);
        intent.putExtra(schoolIdKey,schoolId);
        intent.putStringArrayListExtra(telsKey,tels);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * Each call adds a separate overlay; baiduMap must already be set.
     */
    private void addMarker(LatLng point, int res) {
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(res);
        MarkerOptions options = new MarkerOptions().position(point).icon(bitmap);
        baiduMap.addOverlay(options);
    }

    /**
     * Returns the field position in Baidu coordinates. When isNeedGDToBD is set, the stored point
     * is converted from the COMMON type on every call; otherwise it is returned as is. It is null
     * only when fieldInfo is null, which onCreate rules out before any caller runs.
     */
    public LatLng getMyLatLng() {
        if (fieldInfo != null) {
            if (fieldInfo.isNeedGDToBD) {
                return LocationManager.convertCoord(fieldInfo.getLatLng(), CoordinateConverter.CoordType.COMMON);
            } else {
                return fieldInfo.getLatLng();
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_map);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Missing extras default to false, 0 or null.
        fieldInfo = getIntent().getParcelableExtra(fieldInfoKey);
        isFromSchool = getIntent().getBooleanExtra(isFromSchoolKey,false);
        auth = getIntent().getIntExtra(authKey,0);
        hasCoach = getIntent().getIntExtra(hasCoachKey,0);
        tels = getIntent().getStringArrayListExtra(telsKey);
        schoolId = getIntent().getStringExtra(schoolIdKey);
        // Without a field or its coordinates nothing can be shown, so the activity finishes; the
        // map and the location client then stay unset.
        if (fieldInfo != null && fieldInfo.getLatLng() != null) {

            // The strip appears only for two or more pictures; with one or none it is hidden.
            if (fieldInfo.getPics() != null && fieldInfo.getPics().size() > 1){
                mMapScroll.setVisibility(View.VISIBLE);
                pics = fieldInfo.getPics();
                if (selectedIndex >= fieldInfo.getPics().size()) {
                    selectedIndex = 0;
                }
                int size = pics.size();
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density;
                // For example, density 2.0 gives 120 px per column.
                itemWidth = (int) (60 * density);
                picAdapter = new FieldPicsGridAdapter(this, pics);
                picAdapter.setSelectedPosition(selectedIndex);
                mGridView.setAdapter(picAdapter);
                // Taps open the picture viewer at the tapped position. From a school, auth,
                // hasCoach, tels and schoolId are passed along; otherwise an overload without them
                // is used.
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EventTracker.onEvent(JKApplication.instance(),"688_show_field_map","点击底部图片");
                        if(isFromSchool) {
                            FieldPicsActivity.enter(MapActivity.this, fieldInfo, position, true, "", auth, hasCoach, tels, schoolId);
                        } else {
                            FieldPicsActivity.enter(MapActivity.this, fieldInfo, position, false, true, "");
                        }
                    }
                });
                // Sizes the grid to hold every picture in one row inside the scroll view. Each
                // picture gets 64 dp, covering the 60 dp column plus spacing, so five pictures at
                // density 2.0 make the grid 640 px wide; setNumColumns(size) keeps them on that
                // row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (size * 64 * density), ViewGroup.LayoutParams.MATCH_PARENT);
                mGridView.setLayoutParams(params);
                mGridView.setColumnWidth(itemWidth);
                mGridView.setHorizontalSpacing(DensityUtils.dip2px(this, 3.0F));
                mGridView.setStretchMode(GridView.NO_STRETCH);
                mGridView.setNumColumns(size);
                // Brings the selected thumbnail to the left edge; selectedIndex 2 at 120 px per
                // column scrolls 240 px.
                mMapScroll.scrollTo(selectedIndex * itemWidth, 0);
            } else {
                mMapScroll.setVisibility(View.GONE);
            }
             // A school id from the intent wins; only an empty one is replaced by the field's.
             if (TextUtils.isEmpty(schoolId)) {
                 schoolId = fieldInfo.getSchoolId();
             }
            setTitle(fieldInfo.getName());
            mapView.showZoomControls(false);
            baiduMap = mapView.getMap();
            baiduMap.setMyLocationEnabled(true);
            // Marker and camera each call getMyLatLng, so the conversion, when needed, runs once
            // per call.
            addMarker(getMyLatLng(), R.drawable.icon_training);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(getMyLatLng()).zoom(18);
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            MyLocationConfiguration config = new MyLocationConfiguration
                    (MyLocationConfiguration.LocationMode.NORMAL, true, null);
            // NORMAL mode with a null icon uses the SDK's default position marker; the camera
            // moves only where this code animates it.
            baiduMap.setMyLocationConfigeration(config);
            baiduMap.setMyLocationEnabled(true);
            locationClient = new LocationClient(this);     //声明LocationClient类
            locationClient.registerLocationListener(myListener);    //注册监听函数
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll matches the map's coordinate system, so fixes combine with getMyLatLng
            // directly.
            option.setCoorType("bd09ll");
            // A scan span of 0 asks for a single fix; the listener also stops the client after it.
            option.setScanSpan(0);
            locationClient.setLocOption(option);
            locationClient.start();
            // Reframes the map to fit the field and the user's last known position; with no client
            // or no known position the tap does nothing.
            locationRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(JKApplication.instance(),"688_show_field_map","点击复原");
                    if (locationClient == null) return;
                    if (locationClient.getLastKnownLocation() != null) {
                        LatLng latLng = new LatLng(locationClient.getLastKnownLocation().getLatitude(), locationClient.getLastKnownLocation().getLongitude());
                        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(getMyLatLng()).include(latLng).build();
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                    }
                }
            });
            mapNav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.onEvent(JKApplication.instance(),"688_show_field_map","点击导航");
                    showMap();
                }
            });
        } else {
            finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inquiry item shows only when the map was opened from a school.
        getMenuInflater().inflate(R.menu.menu_apply_xunjia, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_apply_xunjia_item);
        menuItem.setVisible(isFromSchool);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The map and location client are not set up when onCreate finished early
        if (locationClient != null) {
            locationClient.stop();
        }
        if (baiduMap != null) {
            baiduMap.setMyLocationEnabled(false);
        }
        // mapView is nulled so that a location callback arriving after destroy sees null and
        // returns.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_apply_xunjia_item){
            EventTracker.onEvent(JKApplication.instance(),"688_show_field_map","点击询价");
            // An auth of 1 goes to the consultation screen and any other value to the school
            // finder; both get schoolId and the same source label.
            if (auth == 1) {
                OneShortConsultationSchoolActivity.enter(this,3, "练车场地地图",schoolId,"",auth == 1);
            } else {
                FindMySchoolActivity.enter(this,3, schoolId,"","练车场地地图",auth == 1);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // MapView is paused and resumed together with the activity.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    /**
     * Handles one fix only: after the first callback it unregisters itself and stops the client,
     * so later positions come only from getLastKnownLocation in the refresh handler.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || mapView == null)
                return;
            // The direction is fixed at 100; the accuracy is the fix radius.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // The first fix frames both the field and the user; isFirstLocate keeps later calls
            // from moving the camera.
            if (isFirstLocate) {
                isFirstLocate = false;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                LatLngBounds latLngBounds = new LatLngBounds.Builder().include(getMyLatLng()).include(latLng).build();
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));

            }
            if (locationClient != null) {
                locationClient.unRegisterLocationListener(myListener);
                locationClient.stop();
            }
        }

    }

    /**
     * Opens an external map app through a geo URI labelled with the district followed by the
     * address; district "A" and address "B St" give the label "AB St". If no installed app handles
     * it, nothing happens. fieldInfo and getMyLatLng are used without null checks, so this relies
     * on onCreate having accepted the field.
     */
    public void showMap() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(fieldInfo.getDistrict())) {
            stringBuilder.append(fieldInfo.getDistrict());
        }
        if (!TextUtils.isEmpty(fieldInfo.getAddress())) {
            stringBuilder.append(fieldInfo.getAddress());
        }
        String address = stringBuilder.toString().trim();
        // The q parameter repeats the point with the encoded label in parentheses, and z=15 asks
        // for that zoom level.
        Uri gmmIntentUri = Uri.parse("geo:"+getMyLatLng().latitude+","+getMyLatLng().longitude+"?q="+getMyLatLng().latitude+","+getMyLatLng().longitude+"("+Uri.encode(address)+")&z=15");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW);
        mapIntent.setData(gmmIntentUri);
        if (mapIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(mapIntent);
        }
    }


}
