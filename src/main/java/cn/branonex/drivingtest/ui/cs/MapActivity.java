/*
 * Shows one target point on an AMap map with a custom info window, and acts as the map's location
 * source so the user's own position appears next to it. onCreate reads the target, title, address
 * text and form type from the launching intent, builds the map in initMap, then adds the target
 * marker. Each fix from the location service goes to onLocationChanged, which stores
 * currentLocation, passes it to the map's listener and reframes the camera so both points fit.
 * When the form type is 1, tapping the info window sets a result holding a latitude, longitude and
 * address, then finishes.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CsRequirement;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;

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
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

public class MapActivity extends BaseActivity implements AMapLocationListener,AMap.InfoWindowAdapter,LocationSource {
    static final String EXTRA_LOCATION="location";
    static final String EXTRA_LAT_LNG="lat_lng";
    static final String EXTRA_TITLE="title";
    static final String EXTRA_FORM_TYPE="form_type";
    /**
     * This is the only form type that makes the info window tap return a result; an intent without
     * the form-type extra reads as 0, so the tap does nothing.
     */
    public static final int FORM_TYPE_DEFAULT = 1;

    MapView mapView;
    AMap map;
    ImageButton myLocationButton;
    String locationName;
    /**
     * May be null when the intent has no lat/lng extra; zoomToBounds returns early in that case.
     */
    LatLng targetLatLng;
    String title;
    int formType;
    LoadingDialog2 loadingDialog;

    /**
     * Read once at creation; when non-null, updateLocationInfo takes its coordinates and address
     * in preference to the device fix.
     */
    CsRequirement requirement;
    /**
     * lat, lng and address are filled only by updateLocationInfo, just before the result intent is
     * built; with no source they stay 0.0, 0.0 and null.
     */
    double lat;
    double lng;
    String address;
    /**
     * Latest fix from the location service, or null until the first callback; locateToCurrent and
     * zoomToBounds both check it before use.
     */
    AMapLocation currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.map);

        locationName =getIntent().getStringExtra(EXTRA_LOCATION);
        targetLatLng=getIntent().getParcelableExtra(EXTRA_LAT_LNG);
        title=getIntent().getStringExtra(EXTRA_TITLE);
        formType=getIntent().getIntExtra(EXTRA_FORM_TYPE,0);

        requirement = JKApplication.getInstance().getCsRequirement();

        mapView=findViewById(R.id.map);
        myLocationButton=findViewById(R.id.map_my_location);
        // MapView must receive its own onCreate with the saved state before initMap reads the map
        // from it.
        mapView.onCreate(savedInstanceState);

        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locateToCurrent();
            }
        });

        // initMap has to run before addMarker, because addMarker calls methods on map.
        initMap();
        addMarker(title,targetLatLng,R.drawable.map_icon_school);
    }


    /**
     * Adds a fixed marker and opens its info window at once, zooms to level 10 and centres on the
     * point. If a device fix is already known, zoomToBounds then replaces that framing with one
     * that holds both points.
     */
    Marker addMarker(String title,LatLng latLng,int icon){
        Marker marker =map.addMarker(new MarkerOptions().position(latLng)
                .title(title).icon(BitmapDescriptorFactory.fromResource(icon))
                .draggable(false));
        marker.showInfoWindow();
        map.animateCamera(CameraUpdateFactory.zoomTo(10));
        map.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
        zoomToBounds();
        return marker;
    }



    /**
     * The null check makes setup run once. The built-in compass, zoom controls, location button
     * and rotation are turned off; the layout's own button calls locateToCurrent instead.
     */
    private void initMap() {
        if (map == null) {
            map = mapView.getMap();
            map.setInfoWindowAdapter(this);
            MyLocationStyle style=new MyLocationStyle();
            style.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon_center_location));
            map.setMyLocationStyle(style);
            UiSettings uiSettings=map.getUiSettings();
            uiSettings.setCompassEnabled(false);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setMyLocationButtonEnabled(false);
            uiSettings.setRotateGesturesEnabled(false);
            // The my-location layer is turned off, this activity is attached as the source, and
            // the layer is turned on again, so the map works with this source and its activate and
            // deactivate callbacks.
            map.setMyLocationEnabled(false);
            map.setLocationSource(this);
            map.setMyLocationEnabled(true);
        }
    }


    /**
     * Each lifecycle callback is passed on to the MapView, which the map SDK needs in order to
     * manage its rendering and state.
     */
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
     * Builds the whole info window. The address line shows locationName from the intent, not data
     * from the marker, so every marker gets the same address text.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View view = View.inflate(this, R.layout.layout_map_infowindow, null);
        TextView title = view.findViewById(R.id.infowindow_title);
        TextView addressView = view.findViewById(R.id.address);
        addressView.setText(StringUtils.toDisplayText(locationName));
        title.setText(marker.getTitle());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(formType==FORM_TYPE_DEFAULT){
                    // Runs first so that lat, lng and address hold the latest values before they
                    // are put in the result.
                    updateLocationInfo();
                    Intent intent=new Intent();
                    intent.putExtra("fromType",1);
                    intent.putExtra("lat",lat);
                    intent.putExtra("lng", lng);
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        View view = View.inflate(this, R.layout.layout_map_infowindow, null);
        TextView title = view.findViewById(R.id.infowindow_title);
        title.setText(marker.getTitle());
        return view;
    }


    /**
     * With no fix yet, this requests location data through the proxy, reusing one that activate
     * created; the answer arrives in onLocationChanged. With a fix, it pans to the fix over 500 ms
     * and keeps the current zoom.
     */
    void locateToCurrent() {
        if (mapView==null||map==null) {
            return;
        }
        if (currentLocation == null) {
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(this);
            }
            locationManager.requestLocationData("lbs", -1, 15, this);
        } else {
            LatLng target = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            CameraUpdate update = CameraUpdateFactory.changeLatLng(target);
            map.animateCamera(update, 500, null);
        }
    }

    /**
     * Stores the fix even when it is null. The fix is passed on, and the view reframed, only while
     * the map's listener is set (between activate and deactivate) and the fix is non-null.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        currentLocation = aMapLocation;
        if (locationChangedListener != null && aMapLocation != null) {
            locationChangedListener.onLocationChanged(aMapLocation);
            zoomToBounds();
        }
    }

    /**
     * This overload and the provider callbacks below are required by the listener interface and do
     * nothing here.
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
     * Shared by activate, locateToCurrent and deactivate; null when no location updates have been
     * requested or after deactivate.
     */
    private LocationManagerProxy locationManager;
    private OnLocationChangedListener locationChangedListener;

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.locationChangedListener = onLocationChangedListener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(this);
            locationManager.requestLocationData("lbs", -1, 13, this);
        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destory();
        }
        locationManager = null;
    }

    /**
     * Frames both the user's fix and the target with 250 px of padding. For example, with the user
     * at the north-west corner of the box and the target at the south-east, both land 250 px
     * inside the view edges.
     */
    void zoomToBounds() {
        if (currentLocation == null || targetLatLng == null) return;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        LatLng current = new LatLng(currentLocation.getLatitude(),currentLocation.getLongitude());
        builder.include(current).include(targetLatLng);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 250));
    }




    /**
     * No form type is added, so the info window tap does nothing. A null location is left out, so
     * locationName is null.
     */
    public static void startMap(Context context,LatLng latLng,String title,String location){
        Intent intent=new Intent(context,MapActivity.class);
        intent.putExtra(EXTRA_LAT_LNG, latLng);
        if(location!=null){
            intent.putExtra(EXTRA_LOCATION,location);
        }
        intent.putExtra(EXTRA_TITLE,title);
        context.startActivity(intent);
    }


    public static void startMapWithFormType(Context context,LatLng latLng,String title,String location,int type){
        Intent intent=new Intent(context,MapActivity.class);
        intent.putExtra(EXTRA_LAT_LNG, latLng);
        if(location!=null){
            intent.putExtra(EXTRA_LOCATION,location);
        }
        intent.putExtra(EXTRA_FORM_TYPE,type);
        intent.putExtra(EXTRA_TITLE,title);
        context.startActivity(intent);
    }



    /**
     * The requirement wins over the device fix. If both are null, the previous values stay: 0.0
     * and null on first use.
     */
    public void updateLocationInfo() {
        if (requirement != null) {
            lat = requirement.getLat();
            lng = requirement.getLng();
            address = requirement.getAddress();
        } else if (currentLocation != null) {
            lat = currentLocation.getLatitude();
            lng = currentLocation.getLongitude();
            address = currentLocation.getAddress();
        }
    }

}
