/*
 * Shows the sign-up home screen for the current city: a pinned-section list of schools, a header
 * with a banner, a group-buy card and guide links, and a footer with a show-more button and a
 * phone line. onViewCreated builds the adapter, registers for local filter, sort, city and
 * location broadcasts, and calls loadCityInfo. Its result feeds showCityInfo, which fills the
 * header, seeds the certificate-type and district choices and calls loadSchoolList; that method
 * hands the schools to refreshSchoolList for sorting and paging. Each network callback that does
 * work first returns when getActivity is null. A top hint bar can slide in when the stored
 * previous city differs, and the help button slides in or out whenever scrolling stops.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.FixedSwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.SchoolListAdapter;
import cn.branonex.drivingtest.api.BaseApi;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.BannerInfo;
import cn.branonex.drivingtest.model.apply.CertTye;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.District;
import cn.branonex.drivingtest.model.apply.GrouponSummary;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.apply.SchoolList;
import cn.branonex.drivingtest.prefs.AppPreferences;
import cn.branonex.drivingtest.prefs.PrefsManager;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.apply.GrouponActivity;
import cn.branonex.drivingtest.ui.bbs.helper.BbsHelper;
import cn.branonex.drivingtest.utils.ImageLoader;
import cn.branonex.drivingtest.utils.PhoneUtils;
import cn.branonex.drivingtest.utils.StatUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.widget.BreakLineViewGroup;
import cn.branonex.drivingtest.widget.MainViewPager;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.countdown.CountdownView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.android.volley.Request;
import com.android.volley.extend.CachePolicy;
import com.baidu.mapapi.model.LatLng;
import com.hb.views.PinnedSectionListView;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Serves as both the refresh listener for the swipe layout and the scroll listener for the list.
 * onRefresh reloads the city info, and onScrollStateChanged moves the help button and the top bar.
 */
public class ApplyMainFragment extends BaseFragment implements FixedSwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

    static final String logPrefix = "apply main ";

    /**
     * Factory with no arguments; all state is built later, in onCreate, onCreateView and
     * onViewCreated.
     */
    public static ApplyMainFragment getInstance() {
        return new ApplyMainFragment();
    }

    /**
     * Implemented by the host activity to decide whether the gift menu item shows and to handle a
     * tap on it. onAttach picks it up only when the activity implements it.
     */
    public static interface GiftMenuListener {
        boolean hasGift();

        void onGiftClick();
    }

    @Bind(R.id.refresh_layout)
    FixedSwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.apply_main_list)
    PinnedSectionListView mPinnedSectionListView;

    @Bind(R.id.apply_main_help)
    ImageButton mHelpView;


    /**
     * Created in onCreateView over the inflated list header, and read by showCityInfo and
     * setBannerVisible.
     */
    HeaderHolder headerHolder;

    FooterHolder footerHolder;

    @Bind(R.id.content_view)
    View contentView;

    @Bind(R.id.tips_view)
    LoadingDataTipsView tipsView;

    /**
     * Created in onViewCreated, so broadcast and callback code that uses it must run after that
     * point. The fragment sets its schools, location, sort index and visible row count through it.
     */
    SchoolListAdapter schoolAdapter;

    /**
     * Null means no filter, which loadSchoolList sends as cert type 0 and district "0". These are
     * the same values as the unlimited entries that showCityInfo creates.
     */
    CertTye selectedCertType;

    District selectedDistrict;

    /**
     * Holds the last city info returned by the server and is read by onGrouponClick. The loaders
     * and the broadcast receiver read the application-wide city info for their request ids
     * instead.
     */
    CityInfo cityInfo;

    BbsHelper bbsHelper;

    @Bind(R.id.apply_main_top)
    View topView;

    @Bind(R.id.apply_main_top_close)
    ImageButton topClose;

    @Bind(R.id.apply_main_top_hint)
    TextView topHint;

    /**
     * Slides the top bar up by its own height over 300 ms and sets it GONE when the animation
     * ends; a 120-pixel bar, for example, moves from translationY 0 to -120. topClosed turns later
     * calls into no-ops, and topShowEnabled stops a late previous-city response from showing the
     * bar again.
     */
    @OnClick(R.id.apply_main_top_close)
    void onTopClose() {
        if (!topClosed) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(topView, "translationY", 0, -topView.getHeight());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    topView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
            topClosed = true;
            topShowEnabled = false;
        }
    }

    /**
     * Opens the online service page named in a string resource and logs a consult event.
     */
    @OnClick(R.id.apply_main_help)
    void serviceClick() {
        WebActivity.enter(getActivity(), getString(R.string.online_service_url));
        StatUtils.onEvent(JKApplication.getInstance(),
                "600_bm_consult_clicks",
                "首页-帮我选");
    }

    /**
     * An inner class, so its handlers can reach the fragment's cityInfo and activity; it binds
     * itself against the inflated header view.
     */
    class HeaderHolder {

        @Bind(R.id.apply_main_banner_container)
        View bannerContainer;

        @Bind(R.id.apply_main_groupon)
        View grouponView;

        @Bind(R.id.apply_main_groupon_left_time)
        CountdownView grouponLeftTime;

        @Bind(R.id.apply_main_groupon_img)
        ImageView grouponImg;

        @Bind(R.id.apply_main_groupon_num)
        TextView grouponNum;

        @Bind(R.id.apply_main_groupon_price)
        TextView grouponPrice;

        @Bind(R.id.apply_main_groupon_tags)
        BreakLineViewGroup grouponTags;

        @Bind(R.id.apply_main_groupon_action)
        Button grouponAction;

        @Bind(R.id.apply_main_banner)
        MainViewPager banner;

        @Bind(R.id.apply_main_indicator)
        InfiniteIconPageIndicator indicator;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Ignores taps until city info with a group-buy summary has loaded. The end time is in
         * seconds, so it is compared with the current millis divided by 1000 and multiplied by
         * 1000 when passed on. The offer counts as over once that time has passed or enrolment
         * reaches the total (50 of 50, for example), and then a toast appears instead of
         * navigation.
         */
        @OnClick({R.id.apply_main_groupon_container, R.id.apply_main_groupon_action})
        void onGrouponClick() {
            if (cityInfo == null || cityInfo.getGrouponSummary() == null) return;
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_group", cityInfo.getCityName());
            if (cityInfo.getGrouponSummary().getEndTime() < System.currentTimeMillis() / 1000
                    || cityInfo.getGrouponSummary().getEnrollCount() >= cityInfo.getGrouponSummary().getTotal()) {
                ToastUtils.showToast("骚年，你来晚了。本期限时特惠已结束，下次还有哦~");
                return;
            }
            GrouponActivity.enter(getActivity(), 1000L * cityInfo.getGrouponSummary().getEndTime());
        }

        /**
         * Three of the guide links pass an extra argument 4 to WebActivity.enter; the questions
         * link uses the overload without it.
         */
        @OnClick(R.id.apply_main_guide_apply)
        void onGuideApplyClick() {
            WebActivity.enter(getActivity(), "http://links.example/url/8bG29E", 4);
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "H5");
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_h5_clicks", "报名流程");
        }

        @OnClick(R.id.apply_main_guide_learn)
        void onGuideLearnClick() {
            WebActivity.enter(getActivity(), "http://links.example/url/kQb29k", 4);
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "H5");
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_h5_clicks", "学车流程");
        }

        @OnClick(R.id.apply_main_guide_service)
        void onGuideServiceClick() {
            WebActivity.enter(getActivity(), "http://links.example/url/hnK29Q", 4);
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "H5");
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_h5_clicks", "服务保障");
        }

        @OnClick(R.id.apply_main_guide_question)
        void onGuideQuestionClick() {
            WebActivity.enter(getActivity(), "http://links.example/url/Eey29r");
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "H5");
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_h5_clicks", "常见问题");
        }
    }

    /**
     * An inner class, so onMoreClick can reach schoolAdapter and updateMoreVisibility.
     */
    class FooterHolder {

        @Bind(R.id.apply_main_footer_more_container)
        View moreContainer;

        @Bind(R.id.apply_main_footer_more)
        TextView more;

        public FooterHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * While getCount minus one is below getSchoolCount, each tap raises the adapter's show
         * count by 10 and lets updateMoreVisibility decide whether the footer button stays. The
         * stat event is logged on every tap, even when no rows are added.
         */
        @OnClick(R.id.apply_main_footer_more_container)
        public void onMoreClick() {
            if (schoolAdapter != null) {
                if (schoolAdapter.getCount() - 1 < schoolAdapter.getSchoolCount()) {
                    schoolAdapter.setShowCount(schoolAdapter.getShowCount() + 10);
                    schoolAdapter.notifyDataSetChanged();
                    updateMoreVisibility();
                }
            }
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index_clicks", "查看更多驾校");
        }

        @OnClick(R.id.apply_main_footer_tel)
        void onTelClick() {
            PhoneUtils.dial(getActivity(), getString(R.string.service_tel));
            StatUtils.onEvent(JKApplication.getInstance(), "600_bm_consult_clicks", "首页-400");
        }
    }

    /**
     * Built from the application context and used to inflate the group-buy tag views in
     * showCityInfo.
     */
    LayoutInflater layoutInflater;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Obtained here, before onViewCreated registers the receiver and onDestroyView unregisters
        // it.
        localBroadcastManager = LocalBroadcastManager.getInstance(JKApplication.getInstance());
        layoutInflater = LayoutInflater.from(JKApplication.getInstance());
        // Lets onCreateOptionsMenu add the gift item.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_main, container, false);
        ButterKnife.bind(this, view);
        // Header and footer are inflated against the list for their layout params without being
        // attached. They are then added as list header and footer before onViewCreated sets the
        // adapter.
        View listHeaderView = inflater.inflate(R.layout.layout_apply_main_header, mPinnedSectionListView, false);
        View listFooterView = inflater.inflate(R.layout.layout_apply_main_footer, mPinnedSectionListView, false);
        headerHolder = new HeaderHolder(listHeaderView);
        footerHolder = new FooterHolder(listFooterView);
        mPinnedSectionListView.addHeaderView(listHeaderView);
        mPinnedSectionListView.addFooterView(listFooterView);
        mPinnedSectionListView.setShadowVisible(false);
        mPinnedSectionListView.setHeaderDividersEnabled(false);
        mPinnedSectionListView.setOnScrollListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        // Posted so the button has a measured height. Shifting it down by that height hides it
        // below its place until a scroll to the end of the list slides it back.
        mHelpView.post(new Runnable() {
            @Override
            public void run() {
                mHelpView.setTranslationY(mHelpView.getHeight());
            }
        });
        return view;
    }

    LocalBroadcastManager localBroadcastManager;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A starting location is built only when both coordinates are non-zero and a name is
        // stored, with the previous address used when the POI name is missing. Otherwise the
        // adapter gets a null location and loadSchoolList sends 0, 0.
        AppPreferences preferences = PrefsManager.getPrefs();
        LatLng latLng = preferences.getLatLng();
        LatLonPoint startLatLon = new LatLonPoint(latLng.latitude, latLng.longitude);
        String locationName = preferences.getString("location_poi_name", null);
        if (locationName == null) {
            locationName = preferences.getString("pre_location_address", null);
        }
        PoiItem curPoiItem = null;
        if (latLng != null && latLng.latitude != 0 && latLng.longitude != 0 && locationName != null) {
            curPoiItem = new PoiItem("0", startLatLon, locationName, locationName);
        }
        schoolAdapter = new SchoolListAdapter(getActivity(), mPinnedSectionListView);
        schoolAdapter.setPoiItem(curPoiItem);
        mPinnedSectionListView.setAdapter(schoolAdapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_FILTER_CHANGED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_SORT_CHANGED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        intentFilter.addAction("cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED");
        localBroadcastManager.registerReceiver(applyChangeReceiver, intentFilter);
        // The spinner shows before the first load; showCityInfo's failure path or the school-list
        // callbacks turn it off.
        swipeRefreshLayout.setRefreshing(true);
        // true makes showCityInfo compare the city against the stored previous city.
        loadCityInfo(true);
    }

    /**
     * Does nothing until the application has city info. A city change reloads city info without
     * the previous-city check, clears the filters and hides the top bar. A location change swaps
     * the adapter's location and reloads, and a filter change reads the new district and cert
     * type. A sort change only re-sorts the schools already loaded.
     */
    BroadcastReceiver applyChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            CityInfo cityInfo = JKApplication.getInstance().getCityInfo();
            if (cityInfo == null) {
                return;
            }
            if (intent.getAction().equals("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED")) {
                swipeRefreshLayout.setRefreshing(true);
                // loadCityInfo and loadSchoolList both start here. When the city info arrives,
                // showCityInfo resets the filters to the unlimited entries and loads the school
                // list again.
                loadCityInfo(false);
                schoolAdapter.setSchools(new ArrayList<School>());
                selectedDistrict = null;
                selectedCertType = null;
                loadSchoolList();
                topView.setVisibility(View.GONE);
            } else if (intent.getAction().equals("cn.branonex.drivingtest.ACTION_APPLY_POI_CHANGED")) {
                if (schoolAdapter != null) {
                    schoolAdapter.setPoiItem((PoiItem) intent.getParcelableExtra("intent.param.apply.poi.change.poiItem"));
                    schoolAdapter.setSchools(new ArrayList<School>());
                    swipeRefreshLayout.setRefreshing(true);
                    loadSchoolList();
                }
            } else if (intent.getAction().equals("cn.branonex.drivingtest.ACTION_APPLY_FILTER_CHANGED")) {
                swipeRefreshLayout.setRefreshing(true);
                selectedDistrict = intent.getParcelableExtra("filter_district");
                selectedCertType = intent.getParcelableExtra("filter_cer_type");
                schoolAdapter.setSchools(new ArrayList<School>());
                loadSchoolList();
            } else if (intent.getAction().equals("cn.branonex.drivingtest.ACTION_APPLY_SORT_CHANGED")) {
                // A missing extra gives -1, which matches no comparator case. Every pair then
                // compares equal, and the stable Collections.sort keeps the current order.
                schoolAdapter.setSortIndex(intent.getIntExtra("intent.param.apply.sort.changed.index", -1));
                // false keeps the scroll position, unlike a fresh load.
                refreshSchoolList(false);
            }
        }
    };

    /**
     * Requests info for the application's current city with CACHE_ELSE_NETWORK and a validity of
     * 1000*60*60*24 = 86,400,000 ms, one day. On success the result is stored in the field before
     * showCityInfo runs; on failure showCityInfo gets null and shows an error in the tips view.
     * The request is queued under a tag built from getReqPrefix.
     */
    void loadCityInfo(final boolean checkPreviousCity) {
        final CityInfo cityInfo = JKApplication.getInstance().getCityInfo();
        Request request = CoachApi.getCityInfo(cityInfo.getCityId(), cityInfo.getCityCode(), cityInfo.getCityName(),
                CachePolicy.CACHE_ELSE_NETWORK.withValidityTime(1000 * 60 * 60 * 24), new BaseApi.IDataCallback<CityInfo>() {
                    @Override
                    public void onDataReceived(CityInfo data) {
                        if (getActivity() == null) {
                            return;
                        }
                        ApplyMainFragment.this.cityInfo = data;
                        showCityInfo(data, checkPreviousCity);
                    }

                    @Override
                    public void onFail(Exception ex) {
                        if (getActivity() == null) {
                            return;
                        }
                        showCityInfo(null, checkPreviousCity);
                    }
                });
        CoachApi.addToRequestQueue(request, getReqPrefix() + "getCityInfo");
    }

    /**
     * Returns early when the activity or view is gone. With data, it reveals the content, sets the
     * activity title, asks for banners, fills the group-buy card, prepends the unlimited filter
     * entries and loads the schools.
     */
    void showCityInfo(CityInfo cityInfo, boolean checkPreviousCity) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (cityInfo == null) {
            swipeRefreshLayout.setRefreshing(false);
            tipsView.showFailure("获取数据失败");
            return;
        }
        contentView.setVisibility(View.VISIBLE);
        tipsView.hide();
        StatUtils.onEvent(JKApplication.getInstance(), "600_bm_index", cityInfo.getCityName());
        getActivity().setTitle(cityInfo.getCityName());
        getDriverBanner();

        GrouponSummary groupon = cityInfo.getGrouponSummary();
        // The card shows only when the total is positive. Remaining time is endTime*1000 minus the
        // current millis; an end time 3600 seconds ahead, for example, starts the countdown at
        // 3,600,000 ms, while a past end time shows zero.
        if (groupon != null && groupon.getTotal() > 0) {
            headerHolder.grouponView.setVisibility(View.VISIBLE);

            boolean isTimeout = groupon.getEndTime() < System.currentTimeMillis() / 1000;
            headerHolder.grouponLeftTime.setIsShowAllTime(true);
            if (!isTimeout) {
                long remainingMillis = groupon.getEndTime() * 1000L - System.currentTimeMillis();
                headerHolder.grouponLeftTime.start(remainingMillis);
            } else {
                headerHolder.grouponLeftTime.updateTime(0);
            }

            ImageLoader.displayImage(groupon.getImage(), headerHolder.grouponImg, true, true, null);

            // The enrolment text shows only when at least one person has joined; a count of zero
            // hides it.
            if (groupon.getEnrollCount() > 0) {
                headerHolder.grouponNum.setText(String.format("已报名%s人", groupon.getEnrollCount()));
                headerHolder.grouponNum.setVisibility(View.VISIBLE);
            } else {
                headerHolder.grouponNum.setVisibility(View.GONE);
            }
            
            headerHolder.grouponPrice.setText(groupon.getPriceSpannable());

            // Old tags are removed first because showCityInfo runs again on every refresh. Each
            // tag inflates its own item layout, and the text view found inside it is added.
            headerHolder.grouponTags.removeAllViews();
            headerHolder.grouponTags.setViewMarginH(20);
            if (groupon.getTags() != null) {
                for (int i = 0; i < groupon.getTags().size(); i++) {
                    TextView tagView = (TextView) layoutInflater
                            .inflate(R.layout.layout_apply_tag_item, headerHolder.grouponTags, false)
                            .findViewById(R.id.text);
                    tagView.setText(groupon.getTags().get(i));
                    headerHolder.grouponTags.addView(tagView);
                }
                headerHolder.grouponTags.requestLayout();
            }

            // Sold out is checked before expiry, so 50 enrolled of 50 reads as sold out even after
            // the end time. Every branch leaves the button enabled, so onGrouponClick can still
            // show its toast.
            if (groupon.getEnrollCount() >= groupon.getTotal()) {
                headerHolder.grouponAction.setText("已抢光");
                headerHolder.grouponAction.setEnabled(true);
            } else if (isTimeout) {
                headerHolder.grouponAction.setText("已结束");
                headerHolder.grouponAction.setEnabled(true);
            } else {
                headerHolder.grouponAction.setText("限量抢");
                headerHolder.grouponAction.setEnabled(true);
            }
        } else {
            headerHolder.grouponView.setVisibility(View.GONE);
        }


        // An unlimited entry (cert type 0, district id "0") is inserted at index 0 of the lists
        // held by cityInfo. Both entries become the current selection before the adapter receives
        // the lists.
        List<CertTye> certTypes = cityInfo.getCertTypeList();
        CertTye allType = new CertTye();
        allType.setCerType(0);
        allType.setCertName(JKApplication.getInstance().getString(R.string.unlimit));
        certTypes.add(0, allType);
        selectedCertType = allType;

        List<District> districts = cityInfo.getDistrictList();
        District allDistrict = new District();
        allDistrict.setId("0");
        allDistrict.setName(JKApplication.getInstance().getString(R.string.unlimit));
        districts.add(0, allDistrict);
        selectedDistrict = allDistrict;

        schoolAdapter.setCertTypes(certTypes, true);
        schoolAdapter.setDistricts(districts, true);

        // Loads schools with the unlimited filters just set.
        loadSchoolList();

        // On the first load and on pull-to-refresh, the stored previous city is compared by code.
        // When it differs, that city's info is fetched to pick the hint text, and the bar shows
        // only if topShowEnabled is still true, meaning the user has not closed it.
        if (checkPreviousCity) {
            AppPreferences preferences = PrefsManager.getPrefs();
            String preCityName = preferences.getPreCityName();
            String preCityCode = preferences.getPreCityCode();
            if (preCityCode == null || preCityCode.equals(cityInfo.getCityCode()) || preCityName == null) {
                topView.setVisibility(View.GONE);
            } else {
                Request request = CoachApi.getCityInfo(null, preCityCode, null,
                        CachePolicy.CACHE_ELSE_NETWORK.withValidityTime(1000 * 60 * 60 * 24), new BaseApi.IDataCallback<CityInfo>() {
                            @Override
                            public void onDataReceived(CityInfo data) {
                                if (getActivity() == null) {
                                    return;
                                }
                                if (data == null) return;
                                // A value of 1 picks the first hint text and any other value picks
                                // the second.
                                boolean hasSchool = data.getHasSchool() == 1;
                                if (hasSchool) {
                                    topHint.setText("切换了城市，帮你查看之前的选择吗？");
                                } else {
                                    topHint.setText("之前的城市目前不能报名学车，前往看看吧？");
                                }
                                if (topShowEnabled) {
                                    showTopView();
                                }
                            }

                            @Override
                            public void onFail(Exception ex) {
                                if (getActivity() == null) {
                                    return;
                                }
                                topView.setVisibility(View.GONE);
                            }
                        });
                CoachApi.addToRequestQueue(request, getReqPrefix() + "getCityInfo");
            }
        }
    }

    /**
     * Sends the adapter's location coordinates (0, 0 when there is none) and the current filter
     * values, and prefers the network with the cache as fallback. A null response only stops the
     * spinner, and a null school list is replaced with an empty one, so the adapter and the sort
     * never see null.
     */
    void loadSchoolList() {
        CityInfo cityInfo = JKApplication.getInstance().getCityInfo();
        PoiItem selectedPoiItem = schoolAdapter.getPoiItem();
        double lat = 0, lng = 0;
        if (selectedPoiItem != null && selectedPoiItem.getLatLonPoint() != null) {
            lat = selectedPoiItem.getLatLonPoint().getLatitude();
            lng = selectedPoiItem.getLatLonPoint().getLongitude();
        }
        Request request = CoachApi.getSchoolList(cityInfo.getCityId(),
                selectedDistrict == null ? "0" : selectedDistrict.getId(),
                selectedCertType == null ? 0 : selectedCertType.getCerType(),
                lat, lng, CachePolicy.NETWORK_ELSE_CACHE, new BaseApi.IDataCallback<SchoolList>() {
                    @Override
                    public void onDataReceived(SchoolList data) {
                        if (getActivity() == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        if (data == null) {
                            return;
                        }
                        if (data.getSchools() == null) {
                            data.setSchools(new ArrayList<School>());
                        }
                        schoolAdapter.setSchools(data.getSchools());
                        refreshSchoolList(true);
                    }

                    @Override
                    public void onFail(Exception ex) {
                        if (getActivity() == null) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
        CoachApi.addToRequestQueue(request, getReqPrefix() + "get school list");
    }

    /**
     * Sorts the adapter's list in place by sort index: 0 and 2 order by rank descending, and 1
     * orders by distance ascending, so ranks 3, 9, 5 become 9, 5, 3. It then resets the visible
     * count to 10 and refreshes the footer. On a fresh load it also jumps to the first school row,
     * just past the headers.
     */
    void refreshSchoolList(boolean isFirst) {
        Collections.sort(schoolAdapter.getSchools(), new Comparator<School>() {
            @Override
            public int compare(School lhs, School rhs) {
                int sortIndex = schoolAdapter.getSortIndex();
                switch (sortIndex) {
                    case 0 :
                        return rhs.getRank() - lhs.getRank();
                    case 1 : {
                        if (lhs.getDistance() > rhs.getDistance()) {
                            return 1;
                        } else if (lhs.getDistance() == rhs.getDistance()) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    case 2 : {
                        return rhs.getRank() - lhs.getRank();
                    }
                }
                return 0;
            }
        });
        schoolAdapter.setShowCount(10);
        schoolAdapter.notifyDataSetChanged();
        updateMoreVisibility();
        if (isFirst) {
            mPinnedSectionListView.setSelection(mPinnedSectionListView.getHeaderViewsCount());
        }
    }

    /**
     * Only whether banner data exists matters here: a null or empty list hides the banner
     * container, and any data shows it. A failure leaves the container as it was.
     */
    void getDriverBanner() {
        Request request = CoachApi.getDriverBanner(JKApplication.getInstance().getCityInfo().getCityId(),
                CachePolicy.NETWORK_ELSE_CACHE, new BaseApi.IDataCallback<List<BannerInfo>>() {
                    @Override
                    public void onDataReceived(List<BannerInfo> data) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (data == null || data.isEmpty()) {
                            setBannerVisible(false);
                        } else {
                            setBannerVisible(true);
                        }
                    }

                    @Override
                    public void onFail(Exception ex) {
                    }
                });
        CoachApi.addToRequestQueue(request, getReqPrefix() + "get driver banner");
    }

    /**
     * The getView check makes a response that arrives after the view is destroyed do nothing.
     */
    void setBannerVisible(boolean visible) {
        if (getView() != null) {
            if (visible) {
                headerHolder.bannerContainer.setVisibility(View.VISIBLE);
            } else {
                headerHolder.bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Unregisters the receiver added in onViewCreated, so broadcasts stop reaching views, then
     * clears the bound fields.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        localBroadcastManager.unregisterReceiver(applyChangeReceiver);
        ButterKnife.unbind(this);
    }

    /**
     * Set by onTopClose and never reset in this class, so a closed bar is not shown again.
     */
    boolean topClosed = false;

    boolean topShowEnabled = true;

    /**
     * Pull-to-refresh reloads the city info with the previous-city check, and the school list
     * follows through showCityInfo.
     */
    @Override
    public void onRefresh() {
        loadCityInfo(true);
    }

    /**
     * showTopView animates the bar over 500 ms when this is 1 and snaps it into place otherwise.
     */
    int listState = 0;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Records how the bar was shown: 1 when it was animated, 2 when it snapped in. In state 1 any
     * idle scroll closes it; in state 2 it closes only once the first visible position is past the
     * headers.
     */
    int topViewState = 0;

    /**
     * Acts only when scrolling stops. The help button slides up when it is hidden, the adapter has
     * more than two rows and the last visible position reaches the last adapter row after the
     * headers; with 1 header and 12 rows, for example, that happens at position 12. It slides back
     * down once a header is visible again.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int firstVisibleItem = view.getFirstVisiblePosition();
        int lastVisibleItem = view.getLastVisiblePosition();
        if (scrollState == SCROLL_STATE_IDLE) {
            if(mHelpView.getTranslationY() > 0 && schoolAdapter.getCount() > 2 &&
                    lastVisibleItem>=(mPinnedSectionListView.getHeaderViewsCount() + schoolAdapter.getCount() - 1)) {
                mHelpView.setVisibility(View.VISIBLE);
                // The animation starts 30 ms after the button is made visible and runs from the
                // button's full height to 0 over 300 ms.
                mHelpView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mHelpView, "translationY", mHelpView.getHeight(), 0);
                        animator.setDuration(300);
                        animator.setInterpolator(new AccelerateDecelerateInterpolator());
                        animator.start();
                    }
                }, 30);

            }else if(mHelpView.getTranslationY() == 0 && firstVisibleItem<mPinnedSectionListView.getHeaderViewsCount()){
                ObjectAnimator animator = ObjectAnimator.ofFloat(mHelpView, "translationY",0,  mHelpView.getHeight());
                animator.setDuration(300);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.start();
            }

            if (topView.getVisibility() == View.VISIBLE && (topViewState == 1 || (topViewState == 2 &&
                    mPinnedSectionListView.getFirstVisiblePosition() >= mPinnedSectionListView.getHeaderViewsCount()))) {
                onTopClose();
            }

        }
    }

    /**
     * Skipped once the user has closed the bar. Posting waits for layout so getHeight returns the
     * real height; the bar is first moved up by that height and then brought down to 0.
     */
    void showTopView() {
        if (topClosed == false) {
            topView.setVisibility(View.VISIBLE);
            topView.post(new Runnable() {
                @Override
                public void run() {
                    int topHeight = topView.getHeight();
                    topView.setTranslationY(-topHeight);
                    if (listState == 1) {
                        topViewState = 1;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight(), 0);
                        animator.setDuration(500);
                        animator.setInterpolator(new DecelerateInterpolator());
                        animator.start();
                    } else {
                        topViewState = 2;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(topView, "translationY", -topView.getHeight(), 0);
                        // A 1 ms animation places the bar at once while still going through the
                        // animator.
                        animator.setDuration(1);
                        animator.start();
                    }
                }
            });
        }
    }

    /**
     * Does nothing while footerHolder is null. The button is hidden only when the school count
     * exactly equals getCount minus two; any other relation shows it.
     */
    void updateMoreVisibility() {
        if (footerHolder != null) {
            if (schoolAdapter.getSchoolCount() == schoolAdapter.getCount() - 2) {
                footerHolder.moreContainer.setVisibility(View.GONE);
            } else {
                footerHolder.moreContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Set from the activity in onAttach and cleared in onDetach, so the menu code checks it for
     * null.
     */
    GiftMenuListener giftListener;

    /**
     * The gift item is visible only when a listener exists and reports a gift.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_apply_main, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_apply_gift);
        if (giftListener != null && giftListener.hasGift()) {
            menuItem.setVisible(true);
        } else {
            menuItem.setVisible(false);
        }
    }

    /**
     * A tap on the gift item is reported as handled even without a listener; every other item goes
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.menu_apply_gift) {
            if (giftListener != null) {
                giftListener.onGiftClick();
            }
            StatUtils.onEvent(JKApplication.getInstance(), "600_top_menu_clicks", "礼包");
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * An activity that does not implement GiftMenuListener leaves giftListener null, which keeps
     * the gift item hidden.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GiftMenuListener) {
            giftListener = (GiftMenuListener) activity;
        }
    }

    /**
     * Clearing the listener drops the fragment's reference to the detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        giftListener = null;
    }
}
