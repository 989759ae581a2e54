/*
 * Shows one forum's page: a header with logo, member and post counts, intro and pinned topics,
 * above a tabbed pager of topic lists. refresh() fires two independent requests. The forum-info
 * reply builds a fresh pager adapter and tab strip, and the top-topics reply rebuilds the pinned
 * list; both then re-measure the header. Scroll events from the current page's list slide the
 * header up, and the offset is copied to neighbouring pages when the scroll state changes and to a
 * page when it is selected. In same-city mode the forum comes from stored region prefs, and a city
 * picker in a sliding panel switches forum and reloads.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.collection.SparseArrayCompat;
import androidx.core.widget.FixedSwipeRefreshLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.forum.ForumModel;
import cn.branonex.drivingtest.model.forum.ForumTag;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ForumTopicsResponse;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.setting.RegionItem;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.JkDialogManager;
import cn.branonex.drivingtest.ui.fragment.CityListFragment;
import cn.branonex.drivingtest.ui.fragment.ForumTopicsFragment;
import cn.branonex.drivingtest.ui.fragment.TabScrollListener;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.ImageRoundTransform;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.ToastHelper;
import cn.branonex.drivingtest.widget.FlingFrameLayout;
import cn.branonex.drivingtest.widget.LoadingView;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;
import cn.branonex.drivingtest.widget.SlidingUpPanelLayout;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog2;
import cn.branonex.drivingtest.widget.dialog.NotifySettingDialog;
import cn.branonex.drivingtest.widget.text.ForumTextView;

import com.dratetia.support.clutils.utils.NetworkUtils;
import com.nineoldandroids.view.ViewHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class ForumMainAreaActivity extends BaseActionBarActivity
        implements TabScrollListener, ViewPager.OnPageChangeListener,
        View.OnClickListener, CityListFragment.CitySelectListener,
        FixedSwipeRefreshLayout.OnRefreshListener,
        ForumTopicsFragment.ForumTopicsListener {

    /**
     * ID是0为同城圈
     */
    public static final String SAME_CITY_CIRCLE = "0";
    /**
     * Intent key for the forum fid, read in onCreate; the value SAME_CITY_CIRCLE switches the
     * screen into same-city mode.
     */
    public static final String EXTRA_FORUM_ID = "tag_forum_model_main";
    public static final String EXTRA_FORUM_NAME = "topic_type_result";
    public static final String TOPIC_TYPE_RESULT = "topic_type_result";
    public static final String FUEL_OIL_FUEL_PERCENTER = "fuel_oil_fuel_percenter";
    public static final String FUEL_OIL_CAN = "fuel_oil_can";

    /** Opens a forum's page by its fid and name. */
    public static final Launcher launcher = new Launcher();

    /**
     * Builds the start intent with the two extras that onCreate reads back, so callers need not
     * know the key strings.
     */
    public static class Launcher {
        public void start(android.content.Context context, String fid, String name) {
            context.startActivity(new android.content.Intent(context, ForumMainAreaActivity.class)
                    .putExtra(EXTRA_FORUM_ID, fid).putExtra(EXTRA_FORUM_NAME, name));
        }
    }
    private ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    View headerView;
    ImageView logoView;
    TextView membersView;
    TextView topicsView;
    TextView descView;
    LinearLayout topTopicsContainer;
    TextView titleView;
    SlidingUpPanelLayout slidingLayout;
    LoadingView loadingView;
    FlingFrameLayout flingFrame;
    FixedSwipeRefreshLayout swipeRefresh;
    /**
     * Fid of the forum being shown; every request, the pager fragments and the create-topic menu
     * use it, and a city selection replaces it.
     */
    String forumFid;
    String forumName;
    /**
     * Measured header height in pixels, zero until the first posted measurement runs; getScrollY
     * and new fragments use it.
     */
    int headerHeight;
    /**
     * Lowest header translation, equal to the tab strip height minus the header height, so the tab
     * strip stays on screen when the header is pushed up.
     */
    int minTranslationY;
    ForumTopicsPagerAdapter pagerAdapter;
    /**
     * Incremented once per adapter built, so each adapter gets its own item ids.
     */
    int pagerGeneration;
    ForumModel forumModel;
    /**
     * Set between onPause and onResume so that doReceive ignores broadcasts while the screen is
     * not in front.
     */
    boolean paused;
    /**
     * Page index last seen by onPageSelected, used to cancel a refresh on the page being left.
     */
    int currentPage;
    boolean sameCityMode = false;
    boolean networkErrorShown = false;
    /**
     * Set by onScroll when the header moves, and cleared once the neighbouring pages have been
     * realigned in onPageScrollStateChanged.
     */
    boolean needScrollSync = false;
    /**
     * Current header translation in pixels, between minTranslationY and 0.
     */
    int headerTranslationY = 0;
    private LoadingDialog2 dialog;

    /**
     * Requests the pinned topics of forumFid and rebuilds the pinned list from the reply. Both
     * outcomes hide the loading view and stop the swipe spinner, even when forumInfo's request is
     * still pending.
     */
    void loadTopTopics() {

        ApiClient.getInstance().getTopTopics(forumFid).enqueue(new Callback<ForumTopicsResponse>() {
            @Override
            public void onFailure(Call<ForumTopicsResponse> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                showNetworkError();
            }

            @Override
            public void onResponse(Call<ForumTopicsResponse> call, Response<ForumTopicsResponse> response) {
                swipeRefresh.setRefreshing(false);
                loadingView.setVisibility(View.GONE);
                if (response.body() != null && response.body().getData() != null && response.body().getData().getTopic() != null) {
                    // Old rows are removed first, so repeated refreshes do not stack duplicates.
                    topTopicsContainer.removeAllViews();
                    List<ForumTopicModel> topics = response.body().getData().getTopic();
                    for (int i = 0; i < topics.size(); i++) {
                        ForumTopicModel topic = topics.get(i);
                        // Topics whose isglobal equals 1 are skipped; every other value gets a
                        // row.
                        if (topic.getIsglobal() != 1) {
                            ForumTextView textView = createTextView(topic);
                            if (textView != null) {
                                topTopicsContainer.addView(textView);
                            }
                        }
                    }
                    // The pinned rows change the header height, so the height and translation
                    // floor must be measured again.
                    refreshPagerLayout();
                }
            }
        });
    }

    /**
     * Shows the error toast at most once per activity instance, because the flag is never cleared;
     * later request failures stay silent.
     */
    void showNetworkError() {
        if (!networkErrorShown) {
            ToastHelper.show("\u7f51\u7edc\u5f02\u5e38");
            networkErrorShown = true;
        }
    }

    /**
     * Picks the same-city forum from stored prefs with a fallback chain: the same-city choice,
     * else the city, else the province. A fid counts as missing when it is empty or "0". The
     * province values are taken as they are, with no further check.
     */
    void restoreCityPrefs() {
        sameCityMode = true;
        forumName = getCommonPref().getString("prefs_same_city_name", null);
        forumFid = getCommonPref().getString("prefs_same_city_fid", null);
        if (TextUtils.isEmpty(forumFid) || "0".equals(forumFid)) {
            forumName = getCommonPref().getString("prefs_city_name", null);
            forumFid = getCommonPref().getString("prefs_city_fid", null);
            if (TextUtils.isEmpty(forumFid) || "0".equals(forumFid)) {
                forumName = getCommonPref().getString("prefs_province_name", null);
                forumFid = getCommonPref().getString("prefs_province_fid", null);
            }
        }
    }

    /**
     * Inflates one pinned-topic row. The title is used if present, else the content converted to
     * plain text; both are trimmed. An image icon is shown when the topic has at least one image.
     * A tap opens ForumSingleActivity with the topic id. Returns null only for a null topic.
     */
    public ForumTextView createTextView(final ForumTopicModel topic) {
        if (topic == null) {
            return null;
        }
        ForumTextView tv = (ForumTextView) LayoutInflater.from(this).inflate(R.layout.widget_forum_zd_tiezi_tv, null);
        if (TextUtils.isEmpty(topic.getTitle())) {
            tv.setText(ContentUtils.toPlainText(topic.getContent()).trim());
        } else {
            tv.setText(topic.getTitle().trim());
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setIncludeFontPadding(false);

        List<ImageModel> imgs = topic.getImg();
        boolean isPicture = imgs != null && imgs.size() > 0;

        if (isPicture) {
            tv.showImageIcon();
        }

        tv.showTag(topic.getTagcolor(), topic.getTag());
        // The lowest bit is cleared before testing; for example a type of "9" gives 9 & ~1 = 8, so
        // the extra icon is shown.
        int topicType = ContentUtils.toInt(topic.getType()) & ~1;

        // flag 8 in the topic type marks the topic with an extra icon
        if ((topicType & 8) > 0) {
            tv.showEssenceIcon();
        }
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ForumSingleActivity.class);
                intent.putExtra("tag_tiezi_id", topic.getTid());
                startActivity(intent);
            }
        });
        return tv;
    }

    /**
     * Handles the two actions added in registerReceiver. After a topic or reply has been sent, it
     * offers the notification-settings dialog when NotifySettingDialog.shouldShow allows it.
     * Broadcasts that arrive while paused are dropped, not queued.
     */
    @Override
    protected void doReceive(Intent intent) {
        if (paused) {
            return;
        }
        if ("action_send_topics_end".equals(intent.getAction())
                || "action_send_reply_end".equals(intent.getAction())) {
            if (NotifySettingDialog.shouldShow(getApplicationContext(), 1)) {
                JkDialogManager.show(1, NotifySettingDialog.newInstance(1));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum_main_area);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitleEnable(true);

        forumFid = getIntent().getStringExtra(EXTRA_FORUM_ID);
        forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);

        // The fid from the intent is replaced by stored region prefs here, before any view or
        // request uses it.
        if (SAME_CITY_CIRCLE.equals(forumFid)) {
            restoreCityPrefs();
        }

        dialog = new LoadingDialog2(this);
        // Dismissing the loading dialog closes the whole screen, not just the dialog.
        dialog.setDismissListener(new LoadingDialog2.DismissListener() {
            @Override
            public void handDismiss() {
                finish();
            }
        });

        slidingLayout = findViewById(R.id.sliding_layout);
        viewPager = findViewById(R.id.forum_view_pager);
        tabStrip = findViewById(R.id.forum_tabs);
        headerView = findViewById(R.id.forum_header);
        logoView = findViewById(R.id.forum_logo);
        membersView = findViewById(R.id.forum_title_men);
        topicsView = findViewById(R.id.forum_title_topics);
        descView = findViewById(R.id.forum_desc);
        topTopicsContainer = findViewById(R.id.forum_top_topics_container);
        titleView = findViewById(R.id.abs_title);
        loadingView = findViewById(R.id.loading_view);
        flingFrame = findViewById(R.id.fling_frame);
        swipeRefresh = findViewById(R.id.forum_main_swipe_container);
        swipeRefresh.setColorSchemeResources(R.color.blue_normal);
        swipeRefresh.setOnRefreshListener(this);
        tabStrip.setTypeface(null, Typeface.NORMAL);
        // Touch dragging of the panel is turned off; the city panel opens and closes only through
        // onClick on the title.
        slidingLayout.setTouchEnabled(false);
        int titleSize = getResources().getDimensionPixelSize(R.dimen.font_size_medium2);
        tabStrip.setTextSize(titleSize);
        tabStrip.setActiveTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_medium));
        // Sizes are read after layout, because getHeight() is 0 before the first pass; until this
        // runs, headerHeight and minTranslationY stay 0.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getHeight();
                minTranslationY = -headerHeight + tabStrip.getHeight();
            }
        });

        // Only same-city mode makes the title clickable, shows the down arrow and adds the city
        // list into the sliding panel.
        if (sameCityMode) {
            titleView.setOnClickListener(this);
            titleView.setEnabled(true);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_white_down, 0);
            getSupportFragmentManager().beginTransaction().add(R.id.forum_citylist, CityListFragment.newInstance())
                    .commit();
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        refresh();
    }

    @Override
    public void adjustScroll(int scrollHeight) {

    }

    @Override
    public void onCitySelected(RegionItem province, RegionItem city) {
        RegionItem result = null;
        if (city != null && !TextUtils.isEmpty(city.getFid()) && !"0".equals(city.getFid())) {
            result = city;
        } else if (province != null) {
            result = province;
        }
        if (result != null) {
            getCommonPref().putString("prefs_same_city_id", result.getId());
            getCommonPref().putString("prefs_same_city_fid", result.getFid());
            getCommonPref().putString("prefs_same_city_name", result.getName());

            forumFid = result.getFid();
            forumName = result.getName();
        }
        // The panel is open while a city is being picked, so this toggle closes it.
        onClick(titleView);
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.abs_title) {
            if (slidingLayout.getPanelState() != SlidingUpPanelLayout.PanelState.COLLAPSED) {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter intentFilter) {
        intentFilter.addAction("action_send_topics_end");
        intentFilter.addAction("action_send_reply_end");
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forum, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_create_topic) {
            if (!LoginUtils.checkLoggedIn(this)) {
                return true;
            }
            if (!LoginUtils.checkCanPost(this)) {
                return true;
            }
            if (TextUtils.isEmpty(forumFid)) {
                return false;
            }
            ForumSendTopicActivity.enterFromForumMain(this, forumFid, null, -1, -1);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (needScrollSync) {
            int scrollHeight = headerView.getHeight() + headerTranslationY;
            SparseArrayCompat<ForumTopicsFragment> fragments = pagerAdapter.getFragments();
            for (int i = Math.max(0, viewPager.getCurrentItem() - 1); i < pagerAdapter.getCount() && i <= viewPager.getCurrentItem() + 1; i++) {
                if (i == viewPager.getCurrentItem()) {
                    continue;
                }
                if (fragments.get(i) != null) {
                    fragments.get(i).adjustScroll(scrollHeight);
                }
            }
            needScrollSync = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        SparseArrayCompat<ForumTopicsFragment> fragments = pagerAdapter.getFragments();
        TabScrollListener targetListener = fragments.get(position);
        if (targetListener != null && headerView != null) {
            targetListener.adjustScroll((int) (headerView.getHeight() + ViewHelper.getTranslationY(headerView)));
        }
        if (position != currentPage) {
            ForumTopicsFragment fragment = fragments.get(currentPage);
            if (fragment != null) {
                fragment.cancelRefresh();
            }
            swipeRefresh.setRefreshing(false);
            currentPage = position;
        }
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onRefresh() {
        if (pagerAdapter == null || pagerAdapter.getFragments() == null) {
            return;
        }
        SparseArrayCompat<ForumTopicsFragment> fragments = pagerAdapter.getFragments();
        if (fragments.get(viewPager.getCurrentItem()) != null) {
            fragments.get(viewPager.getCurrentItem()).refresh();
        }
    }

    @Override
    public void onRefreshComplete() {
        swipeRefresh.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        // 如果与滑动的pager不同，跳过
        if (viewPager.getCurrentItem() != pagePosition) {
            return;
        }
        int scrollY = getScrollY(view);
        int translationY = Math.max(-scrollY, minTranslationY);

        if (translationY != headerTranslationY) {
            ViewHelper.setTranslationY(headerView, translationY);
            headerTranslationY = translationY;
            needScrollSync = true;
        }
        // The frame is told when the header has hit its floor.
        flingFrame.setHeightFloating(translationY == minTranslationY);
        // Pull-to-refresh is allowed only when the header is fully shown, that is when the
        // translation is 0.
        swipeRefresh.setEnabled(translationY != 0 ? false : true);
    }

    /**
     * Sets the title at once, in same-city mode with the fixed prefix and a separator dot, then
     * fires both requests. The offline toast here is separate from showNetworkError and is not
     * limited to once.
     */
    void refresh() {
        if (sameCityMode) {
            titleView.setText(getString(R.string.same_city_circle) + "\u00b7" + forumName);
        } else {
            titleView.setText(forumName);
        }
        loadForumInfo();
        loadTopTopics();
        if (!NetworkUtils.isConnected(this)) {
            ToastHelper.show("\u7f51\u7edc\u5f02\u5e38");
        }
    }

    /**
     * Estimates the list's scroll offset by treating every row as tall as the first visible child.
     * The header height is added once the first row has scrolled off. For example, position 2 with
     * 100 px rows, top -20 and a 400 px header gives 20 + 200 + 400 = 620; with no children it
     * returns 0.
     */
    public int getScrollY(AbsListView view) {
        View firstChild = view.getChildAt(0);
        if (firstChild == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = firstChild.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = this.headerHeight;
        }
        return -top + firstVisiblePosition * firstChild.getHeight() + headerHeight;
    }

    /**
     * Posted so the header is measured after the new content is laid out. notifyDataSetChanged
     * then makes the pager rebuild its pages, because getItemPosition returns POSITION_NONE.
     */
    void refreshPagerLayout() {
        headerView.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getHeight();
                minTranslationY = -headerHeight + tabStrip.getHeight();
                if (pagerAdapter != null) {
                    try {
                        pagerAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Requests the forum details. On success it fills the header and replaces the pager adapter,
     * so tabs and pages are recreated for the forum's tags. On failure the loading view is left as
     * it is.
     */
    void loadForumInfo() {
        ApiClient.getInstance().getForumInfo(forumFid).enqueue(new Callback<ApiResponse<ForumModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<ForumModel>> call, Throwable t) {
                showNetworkError();
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void onResponse(Call<ApiResponse<ForumModel>> call, Response<ApiResponse<ForumModel>> response) {
                loadingView.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (response.body() != null && response.body().getData() != null) {
                    forumModel = response.body().getData();
                    String logo = forumModel.getPicture();
                    String topics = forumModel.getTopics();
                    String members = forumModel.getMembers();

                    ImageLoader2.displayImage(logo, logoView,
                            true, true, R.drawable.shape_img_default_bg, new ImageRoundTransform(mContext, 0));

                    // In same-city mode the stored region name is kept in the title; otherwise the
                    // server's forum name replaces the intent's name.
                    titleView.setText(sameCityMode ? getString(R.string.same_city_circle) + "\u00b7" + forumName : forumModel.getName());

                    SpannableString ss1 = new SpannableString("\u8003\u53cb" + StringUtils.formatCount(members));
                    int colorRes = getResources().getColor(R.color.font_red_light);
                    // The colour span starts at index 2, so the two-character prefix keeps the
                    // default colour and only the formatted count is coloured.
                    ss1.setSpan(new ForegroundColorSpan(colorRes), 2, ss1.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    membersView.setText(ss1);

                    // The post count shown comes from getAll_posts, not from the topics value read
                    // above.
                    topics = forumModel.getAll_posts();
                    SpannableString ss2 = new SpannableString("\u8bdd\u9898" + StringUtils.formatCount(topics));
                    ss2.setSpan(new ForegroundColorSpan(colorRes), 2, ss2.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    topicsView.setText(ss2);
                    descView.setText(forumModel.getIntro());
                    pagerAdapter = new ForumTopicsPagerAdapter(getSupportFragmentManager(), forumModel.getTags());
                    pagerAdapter.setScrollListener(ForumMainAreaActivity.this);
                    viewPager.setAdapter(pagerAdapter);
                    // every forum except 1456 opens on the second tab
                    if (!"1456".equals(forumModel.getFid()) && pagerAdapter.getCount() >= 2) {
                        viewPager.setCurrentItem(1);
                    }
                    tabStrip.setViewPager(viewPager);
                    tabStrip.setOnPageChangeListener(ForumMainAreaActivity.this);
                    refreshPagerLayout();
                }
            }
        });
    }

    @Override
    public ListView getListView() {
        return null;
    }

    /**
     * Pager adapter with two fixed tabs followed by the forum's own tags. It keeps a
     * position-to-fragment map so the activity can reach live pages.
     */
    class ForumTopicsPagerAdapter extends FragmentPagerAdapter {
        List<ForumTag> tags = new ArrayList<>();
        private SparseArrayCompat<ForumTopicsFragment> fragmentMap = new SparseArrayCompat<>();
        private TabScrollListener scrollListener;
        /**
         * Each adapter takes the next generation number when it is constructed, giving it item ids
         * that differ from any earlier adapter's.
         */
        private final long generation = ++pagerGeneration;

        public ForumTopicsPagerAdapter(FragmentManager fm, List<ForumTag> tags) {
            super(fm);
            // The first fixed tab has no id set, and the second has id "-1"; server tags follow
            // from index 2.
            ForumTag newest = new ForumTag();
            newest.setName(getString(R.string.newest));
            this.tags.add(newest);
            ForumTag essenceTag = new ForumTag();
            essenceTag.setName("\u7cbe\u534e");
            essenceTag.setId("-1");
            this.tags.add(essenceTag);
            if (tags != null) {
                this.tags.addAll(tags);
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            fragmentMap.remove(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragmentMap.put(position, (ForumTopicsFragment) item);
            return item;
        }

        @Override
        public long getItemId(int position) {
            return (generation << 32) + position;
        }

        public SparseArrayCompat<ForumTopicsFragment> getFragments() {
            return fragmentMap;
        }

        public void setScrollListener(TabScrollListener scrollListener) {
            this.scrollListener = scrollListener;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // fragmentMap is filled here and in instantiateItem, so getFragments() has entries
            // just for pages currently attached. Callers must null-check.
            ForumTopicsFragment fragment = ForumTopicsFragment.newInstance(forumFid, tags.get(position).getId(), position);
            // Each new page gets the forum fid, its tag id and its index. It is given the header
            // height and listener when a listener is set, and starts aligned with the header's
            // current visible height.
            fragmentMap.put(position, fragment);

            if (scrollListener != null) {
                fragment.setScrollListener(scrollListener);
                fragment.setHeaderHeight(headerHeight);
            }
            fragment.adjustScroll((int) (headerView.getHeight() + ViewHelper.getTranslationY(headerView)));
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tags.get(position).getName();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
