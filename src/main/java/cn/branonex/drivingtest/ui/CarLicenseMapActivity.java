/*
 * Shows a Baidu map of the coaches returned for the user's city, with a banner above it filled
 * from the same response. onCreate binds the views and calls initData, which prepares the map,
 * centers it on a stored position if there is one and starts a location client. The first fix in
 * LocationReceiver centers the map if still needed and calls loadNearbyCoaches; showCoachData then
 * fills the banner and adds one marker per coach. Tapping a marker opens a coach card, or, for a
 * spot shared by several coaches, fetches them by id and lists them in a dialog. baiduMap,
 * locationClient and myLatLng are shared between initData, the receiver and the click handlers.
 */
package cn.branonex.drivingtest.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CoachListMapModel;
import cn.branonex.drivingtest.model.CoachListPayload;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.GlideHelper;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.FragmentDismissHelper;
import cn.branonex.drivingtest.widget.dialog.CoachMapListDialog;
import cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo;
import cn.branonex.supercoach.ui.SuperVisitingCardActivity;
import cn.branonex.wzsearch.utils.AnimationUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;

/**
 * Marker clicks, the refresh button and the banner button are all wired in initData or
 * showCoachData, so nothing here responds before those run.
 */
public class CarLicenseMapActivity extends BaseActionBarActivity {

    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private LocationReceiver locationReceiver;
    /**
     * Makes sure the coach list is requested only for the first fix, even if the receiver is
     * called again.
     */
    private boolean firstLocate = true;
    /**
     * Set in initData when no stored position exists; the first fix then decides where the map is
     * centered.
     */
    private boolean needsInitialLocation;
    @Bind(R.id.car_license_text_enter)
    TextView carLicenseTextEnter;
    @Bind(R.id.car_license_map)
    MapView carLicenseMap;
    @Bind(R.id.car_license_tips)
    TextView carLicenseTips;
    @Bind(R.id.car_license_icon)
    ImageView carLicenseIcon;
    @Bind(R.id.car_license_text_top)
    TextView carLicenseTextTop;
    @Bind(R.id.car_license_text_bottom)
    TextView carLicenseTextBottom;
    @Bind(R.id.car_license_map_refresh)
    ImageView carLicenseMapRefresh;

    /**
     * The marker icon is a snapshot of markView taken here, so the avatar and texts must already
     * be set on the view when this is called.
     */
    private void addCoachMarker(CoachListMapModel.ListBean item, View markView) {
        BitmapDescriptor markBit = BitmapDescriptorFactory.fromView(markView);
        if (markBit != null) {

            Bundle bundle = new Bundle();
            // The item is stored in the marker so onMarkerClick can read back the same coach under
            // the same key.
            bundle.putParcelable("coach_mark_detail", item);
            LatLng point = new LatLng(item.lat, item.lng);
            // nearer coaches get a higher z-index and are drawn on top
            MarkerOptions options = new MarkerOptions().position(point).extraInfo(bundle).zIndex
                    (-(int) Double.parseDouble(item.distance)).icon(markBit);
            // For example, distances 0.4 and 3.9 give z-indexes 0 and -3; distances within the
            // same whole kilometre tie.
            baiduMap.addOverlay(options);
        }
    }

    /**
     * Kept so onDestroy can cancel the tip animation if it is still running.
     */
    private ObjectAnimator tipsAnimator;
    /**
     * Position from the latest fix; null until LocationReceiver has run, which makes
     * zoomToFitBounds do nothing.
     */
    private LatLng myLatLng;

    /**
     * Builds bounds around myLatLng and the client's last known location and animates the map to
     * fit them; bound to the refresh button.
     */
    private void zoomToFitBounds(View v) {
        if (locationClient != null && locationClient.getLastKnownLocation() != null && myLatLng != null) {
            LatLng selfLatLng = new LatLng(locationClient.getLastKnownLocation()
                    .getLatitude(), locationClient.getLastKnownLocation().getLongitude());
            LatLngBounds bounds = new LatLngBounds
                    .Builder()
                    .include(myLatLng)
                    .include(selfLatLng)
                    .build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }

    }

    /**
     * Read by the click listener set in initData. The result is false on every path.
     */
    private boolean onMarkerClick(Marker marker) {
        EventTracker.onEvent(this, "792_lky_map_coach_list", "点击地图分布点");
        Bundle bundle = marker.getExtraInfo();
        CoachListMapModel.ListBean citem = bundle.getParcelable("coach_mark_detail");
        if (citem != null) {
            // A spot holding several coaches carries their ids in coach_list; they are joined with
            // commas, for example ids 12 and 34 become "12,34", and sent to loadCoachesByIds.
            if (citem.coach_count > 1) {
                if (citem.coach_list != null) {
                    loadCoachesByIds(StringUtils.join(citem.coach_list, ','));
                }
            } else {
                EventTracker.onEvent(this, "进入教练详情", "点击地图分布点");
                SuperVisitingCardActivity.enter(this, citem.coach_id);
            }
        }
        return false;
    }

    private void openConsultPage(final CoachListMapModel model, View v) {
        EventTracker.onEvent(this, "792_lky_map_coach_list", "咨询路考仪");
        // Opens detail_url in WebActivity; showCoachData only attaches this handler when that url
        // is non-empty.
        WebActivity.enter(this, model.rtm_info.detail_url, true);
    }

    private void moveMapTo(LatLng point) {
        MapStatus.Builder builder = new MapStatus.Builder();
        // A fixed zoom of 15 is used both for the stored position and for the first fix.
        builder.target(point).zoom(15);
        MapStatusUpdate mapstatusUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        baiduMap.animateMapStatus(mapstatusUpdate);
    }

    /**
     * Each banner field is set only when non-empty, so blank values leave the layout's own texts
     * and image in place.
     */
    private void showCoachData(CoachListMapModel model) {
        if (model.rtm_info != null) {
            if (model.rtm_info.detail_icon != null && !TextUtils.isEmpty(model.rtm_info.detail_icon.trim())) {
                GlideHelper.GlideImageLoader.getInstance().loadImage(this, model.rtm_info.detail_icon, carLicenseIcon);
            }
            if (!TextUtils.isEmpty(model.rtm_info.detail_url)) {
                carLicenseTextEnter.setOnClickListener(view -> openConsultPage(model, view));
            }
            if (!TextUtils.isEmpty(model.rtm_info.title)) {
                carLicenseTextTop.setText(model.rtm_info.title);
            }
            if (!TextUtils.isEmpty(model.rtm_info.content)) {
                carLicenseTextBottom.setText(model.rtm_info.content);
            }
            if (!TextUtils.isEmpty(model.rtm_info.btn_title)) {
                carLicenseTextEnter.setText(model.rtm_info.btn_title);
            }

        }
        // Each coach gets its own inflated marker view, because the icon is taken from the view's
        // current content.
        if (model.list != null && model.list.size() > 0) {
            for (CoachListMapModel.ListBean item : model.list) {
                View markView = LayoutInflater.from(this).inflate(R.layout.coach_mark_map, null);
                ImageView markHead = markView.findViewById(R.id.coach_mark_head);
                TextView markTitle = markView.findViewById(R.id.coach_mark_name);
                markTitle.setText(String.format("%s %skm", item.name, item.distance));
                // Spots with more than one coach show an extra tip with the coach count and a
                // right arrow.
                if (item.coach_count > 1) {
                    TextView tips = markView.findViewById(R.id.tips_content);
                    markView.findViewById(R.id.coach_mark_tips).setVisibility(View.VISIBLE);
                    tips.setText(String.format("该位置有%s位教练", item.coach_count));
                    tips.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable
                            .arrow_white_right, 0);
                }
                // Every branch calls addCoachMarker once: after the avatar loads, when loading
                // fails, when Glide throws, or when there is no avatar.
                if (!TextUtils.isEmpty(item.avatar)) {
                    try {
                        // the marker is added once the avatar has been drawn into its view
                        Glide.with(this).load(item.avatar).asBitmap().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                markHead.setImageBitmap(resource);
                                addCoachMarker(item, markView);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                addCoachMarker(item, markView);
                            }
                        });
                    } catch (Exception e) {
                        addCoachMarker(item, markView);
                    }
                } else {
                    addCoachMarker(item, markView);
                }
            }
        } else {
            // An empty or missing list shows a tip naming the city from preferences instead of
            // markers.
            String cityName = AppPrefs.getCityPrefs().getCityName();
            carLicenseTips.setText(String.format("%s还没有教练用我们的路考仪，先了解下~ ↑", cityName));
            carLicenseTips.setVisibility(View.VISIBLE);
            // The tip animation lasts 5000 ms; the listener below hides the tip when it ends.
            tipsAnimator = AnimationUtils.getTranslationY_Animator(carLicenseTips, 1, 5000);
            tipsAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    tipsAnimator.cancel();
                    carLicenseTips.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });

            tipsAnimator.start();
        }
    }

    /**
     * Uses FragmentDismissHelper with the dialog's TAG to show the dialog on this activity's
     * fragment manager.
     */
    private void showCoachListDialog(List<SuperJsonCoachInfo.InfolistEntity> list) {

        CoachMapListDialog dialog = CoachMapListDialog.newInstance();
        dialog.setCoachList(list);
        FragmentDismissHelper.show(getSupportFragmentManager(), dialog, CoachMapListDialog.TAG);
    }

    /**
     * Shows a loading dialog and requests the coaches for the comma-joined ids. Both callbacks
     * dismiss the dialog, but only while the activity is still alive.
     */
    private void loadCoachesByIds(String ids) {

        showLoadingDialog();
        ApiClient.getApi().getCoachListByIds(ids).enqueue(new Callback<ApiResponse<CoachListPayload>>() {
            @Override
            public void onFailure(@NotNull Call<ApiResponse<CoachListPayload>> call, @NotNull Throwable t) {
                if (!isActivityDead()) {
                    dismissLoadingDialog();
                    ToastUtils2.show("网络出错");
                }
            }

            @Override
            public void onResponse(@NotNull Call<ApiResponse<CoachListPayload>> call, @NotNull Response<ApiResponse<CoachListPayload>> response) {
                if (!isActivityDead()) {
                    dismissLoadingDialog();
                    if (response.body() != null) {
                        // Code 1 counts as success; any other code shows the server's message. An
                        // empty result list opens no dialog, and a null body shows nothing after
                        // dismissing.
                        if (response.body().getCode() == 1) {
                            if (response.body().getData() != null && response.body().getData()
                                    .list != null && response.body().getData().list.size() > 0) {
                                showCoachListDialog(response.body().getData().list);
                            }
                        } else {
                            ToastUtils2.show(response.body().getMsg());
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests markers and banner data for the city code stored in preferences. It is called once,
     * from the first location fix.
     */
    private void loadNearbyCoaches() {

        ApiClient.getApi().getCoachMapList(AppPrefs.getCityPrefs().getCityCode()).enqueue(new Callback<ApiResponse<CoachListMapModel>>() {
            @Override
            public void onFailure(@NotNull Call<ApiResponse<CoachListMapModel>> call, @NotNull Throwable t) {
                if (!isActivityDead()) {
                    ToastUtils2.show("网络出错");
                }
            }

            @Override
            public void onResponse(@NotNull Call<ApiResponse<CoachListMapModel>> call, @NotNull Response<ApiResponse<CoachListMapModel>> response) {
                // Responses that arrive after the activity has died are dropped, so no views are
                // touched then.
                if (!isActivityDead()) {
                    if (response.body() != null) {
                        if (response.body().getCode() == 1) {
                            if (response.body().getData() != null) {
                                showCoachData(response.body().getData());
                            }
                        } else {
                            ToastUtils2.show(response.body().getMsg());
                        }
                    }
                }
            }
        });
    }

    public static Intent getIntent(Context context) {
        return new Intent(context, CarLicenseMapActivity.class);
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound map and refresh views. baiduMap is
     * assigned first because every later map call goes through it.
     */
    private void initData() {
        baiduMap = carLicenseMap.getMap();
        baiduMap.setMyLocationEnabled(true);
        carLicenseMap.showZoomControls(true);
        carLicenseMapRefresh.setOnClickListener(v -> zoomToFitBounds(v));
        baiduMap.setOnMarkerClickListener(marker -> onMarkerClick
                (marker));
        BitmapDescriptor local = BitmapDescriptorFactory.fromResource(R.drawable.location_my_address);
        // The user's own position is drawn with the location_my_address icon in NORMAL mode.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, local));
        LatLng point = AppPrefs.getLocationPrefs().getLastLatLng();
        // no stored position: center the map once the first location fix arrives
        if (point.latitude == 0) {
            needsInitialLocation = true;
        } else {
            moveMapTo(point);
        }
        locationReceiver = new LocationReceiver();
        locationClient = new LocationClient(this);
        locationClient.registerLocationListener(locationReceiver);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll is Baidu's latitude/longitude system, so fixes can be placed on the map as they
        // are.
        option.setCoorType("bd09ll");
        // LocationReceiver stops the client after its first usable fix.
        option.setScanSpan(0);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_license_map);
        // Binding before initData is required, otherwise the view fields are still null there.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        EventTracker.onEvent(this, "792_lky_map_coach_list", "进入地图");
        setTitle("路考仪教练地图");
        initData();
    }

    @Override
    protected void onDestroy() {
        // The client may already be stopped by the receiver; it is stopped again here in case no
        // fix came.
        locationClient.stop();
        baiduMap.setMyLocationEnabled(false);
        carLicenseMap.onDestroy();
        // Clearing the field makes a late LocationReceiver callback skip its work, because it
        // checks carLicenseMap for null.
        carLicenseMap = null;
        if (tipsAnimator != null) {
            tipsAnimator.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The MapView is told of pause and resume so its own lifecycle follows the activity's.
        carLicenseMap.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        carLicenseMap.onResume();
        super.onResume();
    }

    /**
     * Reports the fix to the map's own-location layer, stores it in myLatLng and handles the
     * first-fix work.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && carLicenseMap != null) {

                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .direction(0)
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .build();
                myLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                baiduMap.setMyLocationData(locData);

                // On the first fix the map is centered only when initData found no stored
                // position, and the coach list is then loaded.
                if (firstLocate) {
                    if (needsInitialLocation) {
                        moveMapTo(myLatLng);
                    }
                    firstLocate = false;
                    loadNearbyCoaches();
                }
                // a single fix is enough
                if (locationClient != null) {
                    locationClient.unRegisterLocationListener(locationReceiver);
                    locationClient.stop();
                }
            }
        }
    }

}
