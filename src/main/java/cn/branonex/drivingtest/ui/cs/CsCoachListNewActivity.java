/*
 * Lists coaches for the city stored in settings, with a filter bar for licence type, school and
 * sort order. Each filter opens a dropdown popup anchored under a divider. Tapping the toolbar
 * title toggles a sliding panel. City fields are loaded from SettingsStore before the licence
 * types are requested, and later requests share the city, certType and orderType fields. Coach
 * requests use the live location and fall back to the stored LatLng when the client reports (0,
 * 0). Login, logout and city-choice broadcasts go to a local receiver, and BaseActivity's receiver
 * hook collapses the panel when a city is picked. When opened with FROM_TYPE_SIGN, the back key
 * returns to the main screen's sign tab.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.config.AppConfig;
import cn.branonex.drivingtest.config.SettingsStore;
import cn.branonex.drivingtest.model.school.CoachSortType;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.popup.CertFilterPopup;
import cn.branonex.drivingtest.ui.popup.CoachSortPopup;
import cn.branonex.drivingtest.ui.popup.SchoolFilterPopup;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.widget.AnimationLayout;
import cn.branonex.drivingtest.widget.CoachListView;
import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;

import com.amap.api.maps.model.LatLng;
import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看教练页面
 */
public class CsCoachListNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * When the value equals FROM_TYPE_SIGN, onBackPressedTemp changes behaviour. A missing extra
     * reads as 0, which keeps the default back handling.
     */
    public static final String EXTRA_FROM_TYPE = "extra_from_type";
    public static final int FROM_TYPE_SIGN = 1;
    int fromType;

    /**
     * Queue tag for the licence-type request sent from loadCertTypes.
     */
    private static final String TAG_CERT_TYPES = "get coache cert types";

    /*
     * Controls
     */
    View tipView;
    /**
     * Touch dragging is turned off in onCreate, so this class opens and closes the panel through
     * setPanelState calls rather than by drag.
     */
    SlidingUpPanelLayout panelLayout;
    /**
     * onClick ignores taps on the licence and school filters while their popups are null, and the
     * sort popup is built lazily there.
     */
    CertFilterPopup certPopup;
    CoachSortPopup orderPopup;
    SchoolFilterPopup schoolPopup;

    /*
     * Child Fields
     */
    View certContainer;
    TextView certText;
    View schoolContainer;
    TextView schoolText;
    View orderContainer;
    TextView orderText;
    View dividerView;

    CoachListView coachList;
    String cityCode;    // 当前城市编码
    String cityTitle;   // 当前城市名称
    String city;
    int certType;   // 准驾车型
    /**
     * Values of 0 or below mean no licence filter: reloadCoachList sends an empty id for them and
     * sends "7" for 7.
     */
    int certFilterId = -1;
    /**
     * Sorting starts as smart matching, the first of the four orders offered in the sort popup.
     */
    int orderType = CoachSortType.COACH_SMART.getOrder();    // 排序方式
    /**
     * Drives the title arrow drawable through updateTitleArrow, which shows the normal arrow when
     * this is false.
     */
    boolean arrowUp = false;
    boolean pendingRefresh = false;

    AnimationLayout feedbacksLayout;
    TextView smartMatchButton;
    TextView callTipText;

    /**
     * Registered in onCreate for four local actions and unregistered in onDestroy before super
     * runs.
     */
    protected BroadcastReceiver cityChangeReceiver = new CityChangeReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromType = getIntent().getIntExtra(EXTRA_FROM_TYPE, 0);
        setContentView(R.layout.activity_cs_coach_list_new);

        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title view must be enabled because onClick handles taps on it (abs_title) to toggle
        // the panel.
        mToolbarTitle.setEnabled(true);

        // Must run before loadCertTypes below, because that request sends the city field read
        // here.
        loadCityPrefs();
        updateTitleArrow(arrowUp);

        panelLayout = findViewById(R.id.slidingdown_layout);
        certContainer = findViewById(R.id.coach_map_list_filter_cert_container);
        certText = findViewById(R.id.coach_map_list_filter_cert);
        orderContainer = findViewById(R.id.coach_map_list_filter_order_container);
        orderText = findViewById(R.id.coach_map_list_filter_order);
        schoolContainer = findViewById(R.id.coach_map_list_filter_school_container);
        schoolText = findViewById(R.id.coach_map_list_filter_school);
        dividerView = findViewById(R.id.coach_map_list_filter_divider);
        coachList = findViewById(R.id.coach_map_list);
        smartMatchButton = findViewById(R.id.coach_map_smart_match);
        feedbacksLayout= findViewById(R.id.coach_map_new_feedbacks);

        callTipText = findViewById(R.id.school_call_tip);

        certContainer.setOnClickListener(this);
        orderContainer.setOnClickListener(this);
        schoolContainer.setOnClickListener(this);
        // Both login and logout actions and both city actions share one receiver instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction("receiver_login_success");
        filter.addAction("receiver_logout_success");
        filter.addAction("action_cs_city_item_clicked");
        filter.addAction("action_cs_location_city_clicked");
        LocalBroadcastManager.getInstance(this).registerReceiver(cityChangeReceiver, filter);
        loadCertTypes();

        // With touch off, the slide listener still hears the state changes made by setPanelState.
        panelLayout.setTouchEnabled(false);
        panelLayout.setPanelSlideListener(new PanelSlideListener(this));

        mToolbarTitle.setOnClickListener(this);

        AskPriceHelper.updateCallTip(callTipText, 0);
    }

    /**
     * Adds the city-item action to BaseActivity's filter and returns true. doReceive then handles
     * broadcasts arriving through that registration.
     */
    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("action_cs_city_item_clicked");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // A city pick from the list or from the located city closes the panel; other actions are
        // ignored here.
        if ("action_cs_city_item_clicked".equals(intent.getAction()) || "action_cs_location_city_clicked".equals(intent.getAction())) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    protected void onBackPressedTemp(boolean onKeyDown) {
        // This applies only on key down when the screen was opened for signing. An expanded panel
        // is collapsed first, and the next press brings up the main screen on its sign tab.
        if (onKeyDown && fromType == FROM_TYPE_SIGN) {
            if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                Intent intent = new Intent(this, SlidingMainActivity.class);
                intent.putExtra("destination_tab", "destination_sign");
                // SINGLE_TOP makes Android reuse the main activity if it is already on top instead
                // of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        } else {
            // Every other case keeps the base class behaviour.
            super.onBackPressedTemp(onKeyDown);
        }
    }

    void loadOpenCities() {
        // The open-cities request is keyed by the city title, not by cityCode.
        RequestManager.addToQueue(RequestManager.getOpenCities(cityTitle, CachePolicy.NETWORK_ELSE_CACHE, new OpenCitiesCallback(this)), "get open cities");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ask-price view is rebuilt on every resume, not only on first creation.
        showAskPriceView();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(cityChangeReceiver);
        super.onDestroy();
    }

    void loadCityPrefs() {
        SettingsStore store = AppConfig.getSettingsStore();
        // The city code comes from a raw key with a null default, while the title and city come
        // from the store's own getters.
        String storedCityCode = store.getString("prefs_cs_city_code", null);
        String title = store.getCityTitle();
        String storedCity = store.getCity();
        cityCode = storedCityCode;
        city = storedCity;
        cityTitle = title;
        setTitle(cityTitle);
    }

    /**
     * 获取教练地图分布
     */
    void loadCoachDistribution() {
        // A live location of exactly (0, 0) counts as unknown. If the client reports (0, 0) and
        // the stored LatLng is (30.5, 114.3), the request uses (30.5, 114.3).
        LatLng loc = AppConfig.getInstance().getLatLng();

        double lat = AppConfig.getLocationClient().getLatitude();
        double lng = AppConfig.getLocationClient().getLongitude();
        if (lat == 0 && lng == 0) {
            lat = loc.latitude;
            lng = loc.longitude;
        }
        // The queue tag includes the city, so each city's request carries its own tag.
        RequestManager.addToQueue(RequestManager.getCoachDistribution(2, lat, lng, city, certType, orderType, CachePolicy.NETWORK_ELSE_CACHE, new CoachDistributionCallback(this)), "get coach distribution of city " + city);
    }

    void loadCertTypes() {
        RequestManager.addToQueue(RequestManager.getCertTypes(city, CachePolicy.NETWORK_ELSE_CACHE, new CertTypesCallback(this)), TAG_CERT_TYPES);
    }

    void reloadCoachList() {
        LatLng loc = AppConfig.getInstance().getLatLng();

        double lat = AppConfig.getLocationClient().getLatitude();
        double lng = AppConfig.getLocationClient().getLongitude();
        // Same (0, 0) fallback as loadCoachDistribution, so the list and map use the same position
        // rule.
        if (lat == 0 && lng == 0) {
            lat = loc.latitude;
            lng = loc.longitude;
        }

        // certFilterId at its default -1 sends "", while 12 sends "12".
        String certId = certFilterId > 0? certFilterId + "" : "";
        coachList.reload(city, certType, certId, orderType, lat, lng);
    }

    @Override
    public void onBackPressed() {
        // An expanded panel takes the first back press, and only a collapsed panel lets the screen
        // finish.
        if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            finish();
        }
    }

    void updateTitleArrow(boolean isUp) {
        // Only the right-hand drawable is set; the other three slots are passed as 0.
        setTitleDrawables(0, 0, isUp ? R.drawable.community_iocn_arrow_up : R.drawable.community_iocn_arrow_normal, 0);
    }

    void showAskPriceView() {
        View askPriceView = findViewById(R.id.ask_price_view);
        // Both views must exist before setup, since the layout may lack the ask-price view.
        if (askPriceView != null && smartMatchButton != null) {
            AskPriceHelper.setupAskPriceView(askPriceView, this, 0, callTipText, smartMatchButton,feedbacksLayout);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coach_map_list_filter_cert_container:
                // A tap shows the popup and flips the arrow up, and a second tap while it is
                // showing dismisses it.
                if (certPopup != null) {
                    if (!certPopup.isShowing()) {
                        certPopup.showAsDropDown(dividerView);
                        certText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fliter_icon_arrow_up, 0);
                    } else {
                        certPopup.dismiss();
                    }
                }
                break;
            case R.id.coach_map_list_filter_school_container:
                if (schoolPopup != null) {
                    if (!schoolPopup.isShowing()) {
                        // The school popup takes its position from the saved location prefs, not
                        // from the live location client used for the coach list.
                        double lat = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lat", ""));
                        double lng = NumberUtils.parseDouble(AppConfig.getLocationPrefs().getString("pre_location_lng", ""));
                        schoolPopup.setLocation(new LatLng(lat, lng));
                        schoolText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fliter_icon_arrow_up, 0);
                        schoolPopup.showAsDropDown(dividerView);
                    } else {
                        schoolPopup.dismiss();
                    }
                }
                break;
            case R.id.coach_map_list_filter_order_container:
                // The popup and its four sort orders are built on the first tap only and reused
                // after that. Both listeners receive this activity.
                if (orderPopup == null) {
                    orderPopup = new CoachSortPopup(this);
                    List<CoachSortType> sortInfos = new ArrayList<>();
                    sortInfos.add(CoachSortType.COACH_SMART);
                    sortInfos.add(CoachSortType.COACH_NEAREST);
                    sortInfos.add(CoachSortType.COACH_OLDEST);
                    sortInfos.add(CoachSortType.COACH_BEST_COMMENT);
                    orderPopup.setSortTypes(sortInfos);
                    orderPopup.setOnDismissListener(new OrderDismissListener(this));
                    orderPopup.setOnSortSelectedListener(new OrderSelectListener(this));
                }
                orderText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.fliter_icon_arrow_up, 0);
                orderPopup.showAsDropDown(dividerView);
                break;
            case R.id.abs_title:
                // The stub is inflated once and the result cached, because a ViewStub leaves the
                // layout after its first inflate.
                if (tipView == null) {
                    ViewStub tip = findViewById(R.id.stub);
                    tipView = tip.inflate();
                }
                tipView.setVisibility(View.VISIBLE);
                // Any state other than collapsed, expanded or otherwise, collapses, and only a
                // collapsed panel expands.
                if (panelLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {
                    panelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                }
                break;
        }
    }
}
