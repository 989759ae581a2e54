package cn.branonex.drivingtest.ui.cs;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CouponSchoolAdapter;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsDrivingSchool;
import cn.branonex.drivingtest.model.school.CsRequirement;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.utils.LocationHelper;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.OnLocationGetListener;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;

import java.util.ArrayList;

// 优惠驾校列表
public class SchoolAvailableActivity extends BaseActivity {
    LoadMoreListView listView;
    CouponSchoolAdapter adapter;
    ObjectRequest coachRequest;
    LoadingDataTipsView tipsView;
    /**
     * Only page 1 is ever requested and load-more is turned off, so at most 5 schools are shown.
     */
    final int PAGE_SIZE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_coupon_list);
        Toolbar status_bar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(status_bar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("优惠驾校列表");
        listView = findViewById(R.id.coupon_school_lv);
        adapter = new CouponSchoolAdapter(this);
        listView.setAdapter(adapter);
        tipsView = findViewById(R.id.dataTipsView);
        listView.setShowLoadMore(false);
        tipsView.showLoading();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        double lat = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lat", ""));
        double lng = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lng", ""));
        // The adapter receives the stored location before the request, and the location the
        // request is made around replaces it later.
        adapter.setLocation(new LatLng(lat, lng));
        loadCoaches();
    }

    /**
     * The requirement's licence type and coordinates take precedence over the stored location. A
     * new fix is requested only when both the latitude and the longitude are zero.
     */
    public void loadCoaches() {
        // The city id from the city prefs is what gets passed as the city code.
        final String cityCode = AppConfig.getCityPrefs().getCityId();
        double lat = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lat", ""));
        double lng = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lng", ""));
        int certType = 0;
        final CsRequirement requirement = JKApplication.getInstance().getCsRequirement();
        if (requirement != null) {
            certType = requirement.getCertType();
            lat = requirement.getLat();
            lng = requirement.getLng();
        }
        if (lat == 0 && lng == 0) {
            LocationHelper.getInstance(this).startLocation();
            LocationHelper.getInstance(this).setOnLocationGetListener(new OnLocationGetListener() {
                @Override
                public void onLocationGetSuccess(AMapLocation aMapLocation, int i) {
                    double lat = aMapLocation.getLatitude();
                    double lng = aMapLocation.getLongitude();
                    LatLng latLng = new LatLng(lat, lng);
                    adapter.setLocation(latLng);
                    int certType = 0;
                    if (requirement != null) {
                        certType = requirement.getCertType();
                    }
                    requestCoaches(lat, lng, cityCode, certType);
                }

                @Override
                public void onLocationGetFailed(int i) {

                }
            });
        } else {
            adapter.setLocation(new LatLng(lat, lng));
            requestCoaches(lat, lng, cityCode, certType);
        }
    }

    void requestCoaches(double lat, double lng, String cityCode, int certType) {
        // Any earlier request is cancelled so that a late response cannot replace the list with
        // results for an older location.
        if (coachRequest != null) {
            coachRequest.cancel();
        }
        coachRequest = RequestManager.getNearbySchools(1, lat, lng, cityCode, certType, PAGE_SIZE, CachePolicy.NETWORK_ELSE_CACHE, new Response.Listener<CsData<ArrayList<CsDrivingSchool>>>() {

            @Override
            public void onResponse(CsData<ArrayList<CsDrivingSchool>> response) {
                // Both null and empty data show the no-data view in place of the list.
                if (response.getData() != null && response.getData().size() > 0) {
                    tipsView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    adapter.setItems(response.getData());
                } else {
                    tipsView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    tipsView.showNoData();
                }
            }
        });
        RequestManager.addRequest(coachRequest, "get coach distribution of city " + cityCode);
    }

}
