/*
 * Drives the driving-school signup tab: onCreate reads the saved city, and once the view exists
 * the fragment sends banner, menu and status requests keyed by that city, handing each response to
 * a callback object built with this fragment. bindMenus fills four fixed slots by list index,
 * BannerAdapter pages over banners with an endless virtual count, and bindMyStatus picks the
 * notification text from the user's status and quote counts. A coupon badge is inflated into the
 * host activity's toolbar; it and the local broadcast receiver are set up in onViewCreated and
 * torn down in onDestroyView. Slot taps go through onClick to openMenu, which opens native screens
 * for the kaojiazhao scheme and a web page for anything else.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.school.CityOpenInfo.SupportInfo;
import cn.branonex.drivingtest.model.school.CsMyStatus;
import cn.branonex.drivingtest.model.school.DriverBanner;
import cn.branonex.drivingtest.model.school.DriverMenu;
import cn.branonex.drivingtest.preference.AppConfig;
import cn.branonex.drivingtest.preference.SettingsStore;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.observer.RefreshObserver;
import cn.branonex.drivingtest.ui.cs.CitySchoolActivity;
import cn.branonex.drivingtest.ui.cs.CsCoachListNewActivity;
import cn.branonex.drivingtest.ui.cs.SupportCityActivity;
import cn.branonex.drivingtest.utils.ImageLoaderUtils;
import cn.branonex.drivingtest.utils.ImageOptions;
import cn.branonex.drivingtest.utils.SpanUtils;
import cn.branonex.drivingtest.widget.MainViewPager;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.InfiniteIconPageIndicator;
import com.viewpagerindicator.InfinitePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 学车
 *
 */
public class LearnDriverFragment extends BaseFragment implements FixedSwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * Passed to SupportCityActivity.startForResult from onClick and matched again in
     * onActivityResult, so both places must keep using this constant.
     */
    static final int REQUEST_CODE_SUPPORT_CITY = 101;

    /**
     * Shown only when setBanners receives more than one banner, since a single page has nothing to
     * indicate.
     */
    @Bind(R.id.indicator)
    InfiniteIconPageIndicator indicator;
    /**
     * Swapped with default_banner by setBannerVisible, so at most one of the two is visible at a
     * time.
     */
    @Bind(R.id.banner_vp)
    MainViewPager bannerViewPager;
    /**
     * Its text, size, colour and click target are all set by bindMyStatus according to the status
     * value; it stays as laid out until a non-zero status arrives.
     */
    @Bind(R.id.coach_notification)
    TextView coachNotification;
    @Bind(R.id.school_icon)
    RoundedImageView schoolIcon;
    @Bind(R.id.school_txt)
    TextView schoolTxt;
    @Bind(R.id.school_sub_txt)
    TextView schoolSubTxt;
    @Bind(R.id.school_layout)
    LinearLayout schoolLayout;
    @Bind(R.id.coach_icon)
    RoundedImageView coachIcon;
    @Bind(R.id.coach_txt)
    TextView coachTxt;
    @Bind(R.id.coach_sub_txt)
    TextView coachSubTxt;
    @Bind(R.id.coach_layout)
    LinearLayout coachLayout;
    @Bind(R.id.call_car_icon)
    RoundedImageView callCarIcon;
    @Bind(R.id.call_car_txt)
    TextView callCarTxt;
    @Bind(R.id.call_sub_txt)
    TextView callSubTxt;
    @Bind(R.id.call_car_layout)
    LinearLayout callCarLayout;
    @Bind(R.id.guide_icon)
    RoundedImageView guideIcon;
    @Bind(R.id.guide_txt)
    TextView guideTxt;
    @Bind(R.id.guide_sub_txt)
    TextView guideSubTxt;
    /**
     * The static placeholder that setBannerVisible(false) shows in place of the pager.
     */
    @Bind(R.id.default_banner)
    ImageView default_banner;
    @Bind(R.id.guide_layout)
    LinearLayout guideLayout;
    /**
     * Pull-to-refresh calls onRefresh, which reruns refreshData with the current city fields.
     */
    @Bind(R.id.jingxun_swipe_container)
    FixedSwipeRefreshLayout mSwipeRefreshLayout;
    @Bind(R.id.learn_driver_root)
    LinearLayout rootView;
    @Bind(R.id.learn_driver_up)
    LinearLayout upView;
    @Bind(R.id.learn_driver_down)
    LinearLayout downView;

    /**
     * Filled by getCityInfo from settings. cityId keys the banner, menu and nearby requests, and
     * refreshData needs both cityId and cityCode before it skips the open-cities lookup.
     */
    String cityCode;
    String cityId;
    /**
     * Used as the toolbar title in onCreateOptionsMenu and as the query for the open-cities
     * request.
     */
    String cityName;

    SettingsStore settings;

    /**
     * Kept so getMyStatus can cancel an unfinished request before sending a new one.
     */
    ObjectRequest myStatusRequest;
    /**
     * Kept so getNearbyNum can cancel its previous request; loadNearbyData does not store its
     * request here.
     */
    ObjectRequest nearbyRequest;

    LocalBroadcastManager broadcastManager;
    /**
     * Built once with the field so the exact same receiver object is registered in onViewCreated
     * and unregistered in onDestroyView.
     */
    BroadcastReceiver cityReceiver = new CityChangeReceiver(this);

    RefreshObserver refreshObserver;

    /**
     * onClick reads slots from this list by index; while it is null or too short, the matching
     * taps do nothing.
     */
    List<DriverMenu> menus;
    /**
     * Four built-in entries made in onCreate, each with a native icon resource and a title, in
     * slot order school, coach, call car, guide.
     */
    List<DriverMenu> defaultMenus = new ArrayList<DriverMenu>();
    /**
     * Null is treated as an open city by onResume and onClick; when it reports closed, the school
     * and coach taps open SupportCityActivity instead of the menu.
     */
    SupportInfo supportInfo;

    /**
     * Set only when the host is a SlidingMainActivity; while null, onResume skips rebuilding the
     * options menu.
     */
    SlidingMainActivity mainActivity;

    /**
     * Builds an empty fragment; the city comes from settings in getCityInfo, not from the
     * arguments.
     */
    public static LearnDriverFragment newInstance(String cityId, String cityName) {
        return new LearnDriverFragment();
    }


    /**
     * Fills the four fallback menu slots, then loads the city used by every later request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof SlidingMainActivity) {
            this.mainActivity = (SlidingMainActivity) getActivity();
        }

        // Cleared first so a repeat onCreate on the same instance does not add a second set of
        // four.
        defaultMenus.clear();
        DriverMenu menu1 = new DriverMenu();
        menu1.setNative_defaultIcon(R.drawable.apply_main_icon_school);
        // Order 0..3 matches the slots, but bindMenus and onClick pick the slot by list index, not
        // by this field.
        menu1.setOrder(0);
        menu1.setTitle("同城驾校");
        // The kaojiazhao scheme is handled natively in openMenu; http URLs go to WebActivity.
        menu1.setUrl("kaojiazhao://school");

        DriverMenu menu2 = new DriverMenu();
        menu2.setNative_defaultIcon(R.drawable.apply_main_icon_coach);
        menu2.setOrder(1);
        menu2.setTitle("自选教练");
        menu2.setUrl("kaojiazhao://coach");

        DriverMenu menu3 = new DriverMenu();
        menu3.setNative_defaultIcon(R.drawable.apply_main_icon_booking);
        menu3.setOrder(2);
        menu3.setTitle("自主约车");
        menu3.setUrl("http://shortlinks.example/url/AfH8mY");

        DriverMenu menu4 = new DriverMenu();
        menu4.setNative_defaultIcon(R.drawable.apply_main_icon_guide);
        menu4.setOrder(3);
        menu4.setTitle("新手引导");
        menu4.setUrl("http://shortlinks.example/url/yud8m9");
        defaultMenus.add(menu1);
        defaultMenus.add(menu2);
        defaultMenus.add(menu3);
        defaultMenus.add(menu4);

        // Uses the application's instance, so the manager is not tied to any one activity.
        broadcastManager = LocalBroadcastManager.getInstance(JKApplication.getInstance());
        settings = AppConfig.getSettingsStore();
        // Needed for onCreateOptionsMenu to be called, which is where the title and arrow for this
        // tab are set.
        setHasOptionsMenu(true);
        // Must run before onViewCreated, which sends banner, menu and status requests keyed by
        // cityId.
        getCityInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_learn_driver, container, false);
        // Binding must happen here, before onViewCreated touches any bound field; onDestroyView
        // undoes it.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Without both a city id and a city code, open cities are fetched first; otherwise the status
     * is fetched directly.
     */
    void refreshData() {
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityCode)) {
            // Example: a first launch with no saved city code takes this branch and asks for open
            // cities by name; the reply goes to OpenCitiesCallback, not straight to getMyStatus.
            ObjectRequest request = RequestManager.getOpenCities(cityName, CachePolicy.NETWORK_ELSE_CACHE, new OpenCitiesCallback(this));
            RequestManager.addRequest(request, "get open cities");
        } else {
            // With both city fields present the lookup is skipped and the status request is sent
            // straight away.
            getMyStatus();
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh runs exactly the same path as the first load in onViewCreated.
        refreshData();
    }

    /**
     * Skipped when the city is known to be closed. Prefers the status cached on the application; a
     * logged-in user without one triggers a fetch, and a logged-out user binds null, which only
     * loads the nearby count.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so a coupon count that changed while the tab was away is
        // reflected in the badge.
        updateCouponBadge();
        if (mainActivity != null) {
            // Rebuilds the options menu so onCreateOptionsMenu resets the title and arrow for this
            // fragment.
            mainActivity.invalidateOptionsMenu();
        }

        // Example: a closed city with supportInfo.isOpen() false skips all status work, leaving
        // coachNotification as it was.
        if (supportInfo == null || supportInfo.isOpen()) {
            // A status already cached on the application object avoids a network call on each
            // resume.
            CsMyStatus myStatus = JKApplication.getInstance().getCsMyStatus();
            if (myStatus == null){
                // Only a logged-in user has a status to fetch, so only that case sends
                // getMyStatus.
                if (AppConfig.getUserPrefs().isLogin()) {
                    getMyStatus();
                }else {
                    bindMyStatus(myStatus);
                }
            }else{
                bindMyStatus(myStatus);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four slots share one listener; onClick tells them apart by view id.
        schoolLayout.setOnClickListener(this);
        coachLayout.setOnClickListener(this);
        callCarLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        refreshObserver = new RefreshObserver(new Handler());
        // Adds the badge to the toolbar each time a view is created; onDestroyView removes it
        // again so the toolbar never holds two.
        initCouponView();
        // Both requests use the cityId read in onCreate, so a city change needs getCityInfo to run
        // before these are sent again.
        getDriverBanner();
        getDriverMenu();
        // Runs only after the click and refresh listeners are set.
        refreshData();

        // Action strings must match the senders exactly. Registered per view and unregistered in
        // onDestroyView; keep the two paired so a recreated view does not register twice.
        IntentFilter filter = new IntentFilter();
        // Two city-change actions and a logout action all go to the same CityChangeReceiver.
        filter.addAction("action_cs_city_item_clicked");
        filter.addAction("action_cs_location_city_clicked");
        filter.addAction("receiver_logout_success");
        broadcastManager.registerReceiver(cityReceiver, filter);
    }

    public void setCouponVisibility(int visibility) {
        // Null until initCouponView runs, so a visibility change that arrives before the view
        // exists is ignored.
        if (couponView != null) {
            couponView.setVisibility(visibility);
        }
    }

    TextView couponText;

    View couponView;
    /**
     * The badge view lives in the activity toolbar, outside this fragment's layout. Inflated with
     * no parent, so its size comes only from the params passed to addView.
     */
    private void initCouponView() {
        // A null parent means no layout params are taken from the layout file; the Toolbar params
        // below decide its size.
        couponView = LayoutInflater.from(getActivity())
                .inflate(R.layout.widget_red_bage_coupon, null);
        // Full toolbar height, content width, pinned to the right edge.
        Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        // Fetched again when onDetach has cleared it.
        if (toolbar == null) {
            toolbar = ((SlidingMainActivity) getActivity()).getToolbar();
        }
        // When the host offers no toolbar the badge is still built and wired, but never shown.
        if (toolbar != null) {
            toolbar.addView(couponView, layoutParams);
        }
        // Both lookups depend on ids inside widget_red_bage_coupon, so renaming them there breaks
        // these fields.
        couponText = (TextView) couponView.findViewById(R.id.coupon_txt);
        // Until this runs, updateCouponBadge does nothing.
        tagBadge = couponView.findViewById(R.id.tag_bage);
        // The listener holds this fragment, so taps reach it even though the badge lives outside
        // its layout.
        couponView.setOnClickListener(new CouponClickListener(this));
    }

    /**
     * Taken from the host in onAttach and again in initCouponView if onDetach has cleared it.
     */
    Toolbar toolbar;
    MenuItem menuItem;
    /**
     * Optional: only set when the host activity implements MapFragment.MapFragmentListener.
     */
    MapFragment.MapFragmentListener arrowListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is cast without a type check, so this fragment expects to be attached to a
        // SlidingMainActivity.
        toolbar = ((SlidingMainActivity) getActivity()).getToolbar();
        if (activity instanceof MapFragment.MapFragmentListener) {
            arrowListener = (MapFragment.MapFragmentListener) activity;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() != null) {
            // The title and drawable calls need the BaseActivity type, so the host must extend it.
            BaseActivity activity = (BaseActivity) getActivity();
            activity.setShowTitle(true);
            activity.setTitle(cityName);
            // With no listener the up arrow is shown.
            activity.setTitleDrawables(0, 0, arrowListener != null && arrowListener.isArrowNormal() ? R.drawable.community_iocn_arrow_normal : R.drawable.community_iocn_arrow_up, 0);
        }
    }

    /**
     * The coupon view is not inside this fragment's view, so hiding the fragment does not hide it;
     * it has to be toggled here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            setCouponVisibility(View.GONE);
        } else {
            setCouponVisibility(View.VISIBLE);
        }
    }

    View tagBadge;
    /**
     * Shows the badge only for a positive coupon count; zero or negative hides it.
     */
    void updateCouponBadge(){
        // Also guards the case where onResume runs before initCouponView has set the badge.
        if(tagBadge == null)
            return;
        // The count is read from the application each time rather than stored in this fragment.
        if(JKApplication.getInstance().couponCount > 0)
            tagBadge.setVisibility(View.VISIBLE);
        else
            tagBadge.setVisibility(View.GONE);
    }

    /**
     * Slot is chosen by list index: 0 school, 1 coach, 2 call car, 3 guide. Entries past index 3
     * are ignored, and a null entry leaves that slot as it was.
     */
    void bindMenus(List<DriverMenu> menus, boolean fromCache) {
        if (menus != null && getView() != null) {
            // ButterKnife.unbind nulls every bound field in onDestroyView, so a late callback must
            // stop here.
            if (schoolIcon == null) {
                // 视图已解绑
                return;
            }
            // The index drives the switch, so a server list in a different order puts entries into
            // different slots.
            for (int i = 0; i < menus.size(); i++) {
                DriverMenu menu = menus.get(i);
                if (menu == null) {
                    continue;
                }
                switch (i) {
                    case 0:
                        // An empty icon URL falls back to native_defaultIcon, which the
                        // defaultMenus entries set; a server entry without either leaves the slot
                        // showing whatever resource that field holds.
                        if (TextUtils.isEmpty(menu.getIcon())) {
                            schoolIcon.setImageResource(menu.getNative_defaultIcon());
                        } else {
                            ImageLoaderUtils.displayImage(menu.getIcon(), schoolIcon, true, true, Bitmap.Config.ARGB_8888, null);
                        }
                        // The title is set whatever its value, so an empty title clears the slot's
                        // text.
                        schoolTxt.setText(menu.getTitle());
                        if (!TextUtils.isEmpty(menu.getSub_title())) {
                            schoolSubTxt.setVisibility(View.VISIBLE);
                            schoolSubTxt.setText(menu.getSub_title());
                        } else {
                            // INVISIBLE, not GONE, keeps the line's space so all slots keep the
                            // same height.
                            schoolSubTxt.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 1:
                        if (TextUtils.isEmpty(menu.getIcon())) {
                            coachIcon.setImageResource(menu.getNative_defaultIcon());
                        } else {
                            ImageLoaderUtils.displayImage(menu.getIcon(), coachIcon, true, true, Bitmap.Config.ARGB_8888, null);
                        }
                        coachTxt.setText(menu.getTitle());
                        if (!TextUtils.isEmpty(menu.getSub_title())) {
                            coachSubTxt.setVisibility(View.VISIBLE);
                            coachSubTxt.setText(menu.getSub_title());
                        } else {
                            coachSubTxt.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case 2:
                        if (TextUtils.isEmpty(menu.getIcon())) {
                            callCarIcon.setImageResource(menu.getNative_defaultIcon());
                        } else {
                            ImageLoaderUtils.displayImage(menu.getIcon(), callCarIcon, true, true, Bitmap.Config.ARGB_8888, null);
                        }
                        callCarTxt.setText(menu.getTitle());
                        if (!TextUtils.isEmpty(menu.getSub_title())) {
                            callSubTxt.setVisibility(View.VISIBLE);
                            callSubTxt.setText(menu.getSub_title());
                        } else {
                            callSubTxt.setVisibility(View.INVISIBLE);
                        }

                        break;
                    case 3:
                        if (TextUtils.isEmpty(menu.getIcon())) {
                            guideIcon.setImageResource(menu.getNative_defaultIcon());
                        } else {
                            ImageLoaderUtils.displayImage(menu.getIcon(), guideIcon, true, true, Bitmap.Config.ARGB_8888, null);
                        }
                        guideTxt.setText(menu.getTitle());
                        if (!TextUtils.isEmpty(menu.getSub_title())) {
                            guideSubTxt.setVisibility(View.VISIBLE);
                            guideSubTxt.setText(menu.getSub_title());
                        } else {
                            guideSubTxt.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Pages over a private copy of the banner list, reporting a virtual page count that
     * InfiniteIconPageIndicator maps back to real entries.
     */
    class BannerAdapter extends PagerAdapter implements InfinitePagerAdapter {
        /**
         * A private copy, so clearing or changing the caller's list after setBanners does not
         * affect paging.
         */
        private List<DriverBanner> banners = new ArrayList<DriverBanner>();

        /**
         * Private, so only the enclosing fragment creates adapters.
         */
        private BannerAdapter() {
        }

        /**
         * More than one banner reports Integer.MAX_VALUE pages for endless swiping; one banner is
         * a single fixed page.
         */
        @Override
        public int getCount() {
            // 多张时无限循环
            if (banners.size() > 1) {
                return Integer.MAX_VALUE;
            } else if (banners.size() == 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Without an activity no ImageView can be built; destroyItem tolerates the null this
            // returns because it only removes Views.
            if (getActivity() == null) {
                return null;
            }
            // Maps the virtual page to a real banner. Only reached with a non-empty list, since
            // getCount is 0 when empty.
            DriverBanner banner = banners.get(position % banners.size());
            ImageView img = new ImageView(getActivity());
            img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The image loads asynchronously; the view is added and clickable before the picture
            // arrives.
            ImageLoader.getInstance().displayImage(banner.getPic_url(), img, ImageOptions
                    .getDefaultOptions());
            container.addView(img);
            // Each page gets its own listener holding the banner it shows, so taps open that
            // banner and not the current position.
            img.setOnClickListener(new BannerClickListener(this, banner));
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key is the ImageView itself, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages that instantiateItem returned as null are skipped here.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        /**
         * Replaces the content; a null list leaves the current banners untouched, while an empty
         * list clears them and sets count 0.
         */
        public void setBanners(List<DriverBanner> banners) {
            if (banners != null) {
                this.banners.clear();
                this.banners.addAll(banners);
                // The pager is told first so the indicator reads the new count when it refreshes.
                notifyDataSetChanged();
                indicator.notifyDataSetChanged();
                // Starts far from page 0 so the user can swipe left too. With 3 banners the item
                // is 300000, and 300000 % 3 = 0 lands on the first banner. With one banner the
                // count is 1 and this page is past it. The product overflows an int above 21474
                // banners.
                bannerViewPager.setCurrentItem(100000 * banners.size());
                if (banners.size() > 1) {
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getIconResId(int position) {
            // Every dot uses the same selector drawable, whatever the position.
            return R.drawable.selector_main_marquee_indicator;
        }

        /**
         * Reports the real size only for more than one banner, matching the indicator being hidden
         * otherwise.
         */
        @Override
        public int getIndicatorCount() {
            return banners.size() > 1 ? banners.size() : 0;
        }
    }

    /**
     * Does nothing once the view is gone, since both bound fields would then be null.
     */
    void setBannerVisible(boolean isBannerVisible) {
        if (getView() != null) {
            if(isBannerVisible){
                default_banner.setVisibility(View.GONE);
                bannerViewPager.setVisibility(View.VISIBLE);
            }else{
                default_banner.setVisibility(View.VISIBLE);
                bannerViewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the saved city into the three fields; called in onCreate so every later request uses
     * the same city until it runs again.
     */
    void getCityInfo() {
        SettingsStore store = AppConfig.getSettingsStore();
        // A missing key yields null, which refreshData treats as empty.
        String code = store.getString("prefs_cs_city_code", null);
        String name = store.getCityName();
        String id = store.getCityId();
        this.cityCode = code;
        this.cityId = id;
        this.cityName = name;
    }

    /**
     * The tag includes the cityId, so banner requests for different cities get different tags.
     */
    void getDriverBanner() {
        ObjectRequest request = RequestManager.getDriverBanner(cityId, CachePolicy.NETWORK_ELSE_CACHE, new DriverBannerCallback(this));
        RequestManager.addRequest(request, "get driver banner" + cityId);
    }

    /**
     * Cancels the previous status request so only the latest result is delivered. The check
     * request is sent every time and is never cancelled.
     */
    void getMyStatus() {
        if (myStatusRequest != null && !myStatusRequest.isCanceled()) {
            myStatusRequest.cancel();
        }
        // The uid is read at call time, so a login between calls is picked up by the next fetch.
        String uid = AppConfig.getUserPrefs().getUid();
        RequestManager.addRequest(RequestManager.checkStatus(new StatusCheckCallback(this)), "check");
        // NETWORK_ELSE_CACHE falls back to a cached reply when the network request fails.
        myStatusRequest = RequestManager.getMyStatus(CachePolicy.NETWORK_ELSE_CACHE, uid, new MyStatusCallback(this));
        RequestManager.addRequest(myStatusRequest, "my status");
    }

    /**
     * Only requests sent here are tracked in nearbyRequest; loadNearbyData uses the same tag but
     * is never cancelled here.
     */
    void getNearbyNum() {
        if (nearbyRequest != null && !nearbyRequest.isCanceled()) {
            nearbyRequest.cancel();
        }
        nearbyRequest = RequestManager.getNearbyData(cityId, new NearbyNumCallback(this));
        RequestManager.addRequest(nearbyRequest, "nearby_data");
    }

    /**
     * Uses CACHE_THEN_NETWORK, a different policy from the banner, menu and status requests.
     */
    void getRequirement() {
        ObjectRequest request = RequestManager.getRequirement(CachePolicy.CACHE_THEN_NETWORK, new RequirementCallback(this));
        RequestManager.addRequest(request, "need_req");
    }


    /**
     * Keyed and tagged by cityId in the same way as getDriverBanner.
     */
    void getDriverMenu() {
        ObjectRequest request = RequestManager.getDriverMenu(cityId, CachePolicy.NETWORK_ELSE_CACHE, new DriverMenuCallback(this));
        RequestManager.addRequest(request, "get driver menu" + cityId);
    }

    /**
     * Null or status 0 only loads the nearby count. Status 1 shows quote progress, status 2 shows
     * the school signup state, and any other value leaves the text unchanged.
     */
    void bindMyStatus(CsMyStatus status) {
        // Example: a logged-out user on resume arrives here with null and only gets the nearby
        // count request.
        if (status == null || status.getStatus() == 0) {
            getNearbyNum();
        } else {
            // Made visible for every non-zero status, including values the switch below does not
            // handle.
            coachNotification.setVisibility(View.VISIBLE);
            // A non-zero requirement flag adds the requirement request before the nearby data
            // request.
            if (status.getRequirement() != 0) {
                getRequirement();
            }
            // Uses loadNearbyData, whose request is not stored, so getNearbyNum cannot cancel it.
            loadNearbyData();

            switch (status.getStatus()) {
                case 1:
                    // Without details there are no counts, so a fixed 18sp message is shown.
                    if (status.getDetails() == null) {
                        coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        coachNotification.setTextColor(0xFF3F3F3F);
                        coachNotification.setText("通知已发");
                    } else {
                        CsMyStatus.StatusDetail details = status.getDetails();
                        int feedSchoolNum = details.getFeedback_school_num();
                        int feedCoachNum = details.getFeedback_coach_num();
                        int unReadMsgNum = details.getUnread_num();
                        int notifyCoachNum = details.getNotify_coach_num();
                        int notifySchoolNum = details.getNotify_school_num();
                        // The same buffer feeds the first and third branches; the unread branch
                        // builds its text inline.
                        SpannableString notificationText = null;
                        StringBuffer sb = new StringBuffer();
                        // No replies yet. Example: notify school 3, coach 2 gives
                        // "已通知3家驾校2名教练，正在报价中" at 16sp. With only one kind notified, 18sp.
                        if (feedCoachNum == 0 && feedSchoolNum == 0 && unReadMsgNum == 0) {
                            sb.append("已通知");
                            if (notifySchoolNum != 0) {
                                sb.append(notifySchoolNum + "家驾校");
                            }
                            if (notifyCoachNum != 0) {
                                sb.append(notifyCoachNum + "名教练");
                            }
                            sb.append("，" + "正在报价中");
                            if (notifySchoolNum != 0 && notifyCoachNum != 0) {
                                coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            } else {
                                coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            }
                            coachNotification.setTextColor(0xFF3F3F3F);
                            // The span helper gets the same colour as the plain text, so the two
                            // agree.
                            notificationText = SpanUtils.createSpan(sb.toString(), 0xFF3F3F3F, 22);
                            coachNotification.setText(notificationText);
                        } else if (unReadMsgNum > 0) {
                            coachNotification.setTextColor(0xFFFF7043);
                            notificationText = SpanUtils.createSpan("你有" + unReadMsgNum + "条新报价，点击查看", 0xFFFF7043, 18);
                            coachNotification.setText(notificationText);
                            coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        } else {
                            sb.append("已通知");
                            if (notifySchoolNum != 0) {
                                sb.append(notifySchoolNum + "家驾校");
                            }
                            if (notifyCoachNum != 0) {
                                sb.append(notifyCoachNum + "名教练");
                            }
                            sb.append("，");
                            if (notifySchoolNum != 0 && notifyCoachNum != 0) {
                                coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                            } else {
                                coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            }
                            // Example: school 3, coach 0, feedback 2 + 1 gives "已通知3家驾校，共收到3条报价"
                            // at 16sp. When both kinds are notified, the longer text drops to
                            // 13sp.
                            sb.append("共收到" + (feedSchoolNum + feedCoachNum) + "条报价");
                            coachNotification.setTextColor(0xFF3F3F3F);
                            notificationText = SpanUtils.createSpan(sb.toString(), 0xFF3F3F3F, 22);
                            coachNotification.setText(notificationText);
                        }
                    }
                    // Every status-1 branch ends up with the same quote listener.
                    coachNotification.setOnClickListener(new QuoteNotificationClickListener(this));
                    break;
                case 2:
                    // Without details the plain label opens the school screen through its own
                    // listener, with no signup state shown.
                    if (status.getDetails() == null) {
                        coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        coachNotification.setTextColor(0xFF3F3F3F);
                        coachNotification.setText("我的驾校");
                        coachNotification.setOnClickListener(new MyDrivingSchoolClickListener(this));
                    } else {
                        CsMyStatus.StatusDetail details = status.getDetails();
                        // 0 shows 报名中, 1 or 3 show 报名成功, and any other value shows 报名失败.
                        if (details.getOrder_status() == 0) {
                            coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            coachNotification.setTextColor(0xFF3F3F3F);
                            SpannableStringBuilder statusText = SpanUtils.createSuffixSpan("我的驾校", "(报名中)", 0xFFFF7042, 14);
                            coachNotification.setText(statusText);
                        } else if (details.getOrder_status() != 1 && details.getOrder_status() != 3) {
                            coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            coachNotification.setTextColor(0xFF3F3F3F);
                            SpannableStringBuilder statusText = SpanUtils.createSuffixSpan("我的驾校", "(报名失败)", 0xFFFF7042, 14);
                            coachNotification.setText(statusText);
                        } else {
                            coachNotification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                            coachNotification.setTextColor(0xFF3F3F3F);
                            SpannableStringBuilder statusText = SpanUtils.createSuffixSpan("我的驾校", "(报名成功)", 0xFF14C07D, 14);
                            coachNotification.setText(statusText);
                        }
                        // The listener keeps the details object it was built with, so a later
                        // status change needs a new bindMyStatus call to update it.
                        coachNotification.setOnClickListener(new DetailNotificationClickListener(this, details));
                    }
                    break;
                // Unknown status values leave the text and listener as they were before this call.
                default:
                    break;
            }
        }
    }

    /**
     * Sent with the same tag as getNearbyNum, but its request is not tracked, so nothing here
     * cancels it.
     */
    void loadNearbyData() {
        ObjectRequest request = RequestManager.getNearbyData(cityId, new NearbyDataCallback(this));
        RequestManager.addRequest(request, "nearby_data");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.school_layout: {
                // Only the school and coach slots check the city; call car and guide open their
                // menu regardless.
                if (supportInfo != null && !supportInfo.isOpen()) {
                    // The flag passed is the negation of isCanSupport, together with the current
                    // count; the answer returns through onActivityResult with
                    // REQUEST_CODE_SUPPORT_CITY.
                    SupportCityActivity.startForResult(LearnDriverFragment.this, cityName, !supportInfo.isCanSupport(),
                            supportInfo.getSum(), REQUEST_CODE_SUPPORT_CITY);
                } else if (menus != null && !menus.isEmpty() && menus.size() >= 1) {
                    openMenu(menus.get(0));
                }
            }
            break;
            case R.id.coach_layout:
                if (supportInfo != null && !supportInfo.isOpen()) {
                    SupportCityActivity.startForResult(LearnDriverFragment.this, cityName, !supportInfo.isCanSupport(),
                            supportInfo.getSum(), REQUEST_CODE_SUPPORT_CITY);
                } else if (menus != null && !menus.isEmpty() && menus.size() >= 2) {
                    openMenu(menus.get(1));
                }
                break;
            case R.id.call_car_layout:
                // Example: with only 3 server entries, call car opens menus.get(2) but the guide
                // tap below does nothing.
                if (menus != null && !menus.isEmpty() && menus.size() >= 3) {
                    openMenu(menus.get(2));
                }
                break;
            case R.id.guide_layout:
                if (menus != null && !menus.isEmpty() && menus.size() >= 4) {
                    openMenu(menus.get(3));
                }
                break;
        }
    }

    void openMenu(DriverMenu menu) {
        // Null entries from the list are ignored here as well as in bindMenus.
        if (menu == null) {
            return;
        }
        if (!TextUtils.isEmpty(menu.getTitle())) {
            // The analytics event records the menu title; untitled menus still open but send no
            // event.
            MobclickAgent.onEvent(JKApplication.getInstance(), "500_bm_center_menu", menu.getTitle());
        }
        // A URL with no scheme does nothing. A kaojiazhao URL with an unknown host also does
        // nothing.
        Uri uri = Uri.parse(menu.getUrl());
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null) {
            return;
        }
        // Only the school and coach hosts are mapped to native screens under this scheme.
        if ("kaojiazhao".equals(scheme)) {
            if ("school".equals(host)) {
                Intent intent = new Intent(getActivity(), CitySchoolActivity.class);
                startActivity(intent);
            } else if ("coach".equals(host)) {
                startActivity(new Intent(getActivity(), CsCoachListNewActivity.class));
            }
        } else {
            // Any other scheme, such as http, opens WebActivity with the menu title and full URL
            // as extras.
            startActivity(new Intent(getActivity(), WebActivity.class).putExtra("title", menu.getTitle()).putExtra("url", menu.getUrl()));
        }
    }

    /**
     * Drops references into the activity obtained in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference into a detached activity; initCouponView
        // fetches the toolbar again when needed.
        toolbar = null;
        arrowListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls every bound field, which is what the schoolIcon check in bindMenus
        // relies on.
        ButterKnife.unbind(this);
        // Paired with the registration in onViewCreated so each created view registers the
        // receiver once.
        broadcastManager.unregisterReceiver(cityReceiver);
        // The badge lives in the toolbar, which outlives this view, so it is removed here to stop
        // initCouponView stacking a second copy.
        if (couponView != null && couponView.getParent() instanceof ViewGroup) {
            ((ViewGroup) couponView.getParent()).removeView(couponView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result carrying is_support set to true counts; a cancelled screen or missing
        // extra leaves supportInfo as it was.
        if (requestCode == REQUEST_CODE_SUPPORT_CITY && resultCode == Activity
                .RESULT_OK && data != null && data.getBooleanExtra("is_support", false)) {
            if (supportInfo != null) {
                // Updated locally without a new request. Example: a sum of 10 becomes 11 and the
                // next tap passes true as the first flag.
                supportInfo.setCanSupport(false);
                supportInfo.setSum(supportInfo.getSum() + 1);
            }
        }
    }
}
