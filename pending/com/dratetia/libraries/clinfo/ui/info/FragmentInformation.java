/*
 * Shows one category's feed as a pull-to-refresh RecyclerView, with an optional top banner card, a
 * category-tag block, pages of topic items, and an ad entry inserted at a fixed offset into each
 * page. Setup reads the arguments, builds the views, creates the page loader and wires up the
 * list. The first load runs only once the fragment is user-visible: renderCache shows the cached
 * banner and requests a fresh banner and the categories, while the pull handler or the
 * auto-refresh task loads topics. topItems and categoryItems keep the header rows that every
 * first-page load puts back above the topics. EventBus events record the topic the user opened and
 * update its reply count.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.ClInfo;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ad.item.AdItem;
import com.dratetia.libraries.clinfo.api.BannerApi;
import com.dratetia.libraries.clinfo.api.CategoryService;
import com.dratetia.libraries.clinfo.base.ApiCallback;
import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.ReplyTopic;
import com.dratetia.libraries.clinfo.model.base.TopicListData;
import com.dratetia.libraries.clinfo.model.info.CategoryBlock;
import com.dratetia.libraries.clinfo.model.info.CategoryTag;
import com.dratetia.libraries.clinfo.model.info.InfoCard;
import com.dratetia.libraries.clinfo.model.info.TopicItem;
import com.dratetia.libraries.clinfo.stats.ClickStats;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.utils.cache.InfoCache;
import com.dratetia.libraries.clinfo.utils.cache.RefreshTimeStore;
import com.dratetia.libraries.clinfo.utils.ptr.ClInfoPtrMainHeader;
import com.dratetia.libraries.clinfo.widget.DividerMainDecoration;
import com.dratetia.libraries.clinfo.widget.ad.AdConfig;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.network.ApiServiceFactory;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.util.VideoPlaybackHelper;
import com.dratetia.support.clutils.utils.TimeUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentInformation extends Fragment {

    /**
     * One hour in milliseconds. AutoRefreshTask forces a full reload when the saved refresh time
     * is older than this.
     */
    private static final int AUTO_REFRESH_INTERVAL = 3600000;
    /**
     * Index of the ad within one page of topics. For topics [t0,t1,t2,t3] the ad goes at index 3,
     * right after the third topic. First-page loads shift it down by the number of header rows.
     */
    private static final int AD_POSITION = 3;
    /**
     * Success code for topic and category responses. The banner response is checked against 0
     * instead.
     */
    private static final int CODE_SUCCESS = 1;
    /**
     * Set true when a page request starts and false when its callback runs with an attached
     * activity. onResume and AutoRefreshTask use it to close a pull header that shows refreshing
     * while no request is in flight.
     */
    private boolean refreshing;
    private static final String KEY_TOP_HEIGHT = "top_height";
    private static final String KEY_POS = "pos";
    private static final String KEY_CATE_ID = "cate_id";
    private static final String KEY_FROM = "from";
    private static final String KEY_CATE_NAME = "cate_name";
    private static final String KEY_REPORT_POSITION = "report_position";

    /**
     * Resolved once when the class loads and shared by every instance.
     */
    public static AppCourierClient appCourierClient = Courier.getInstance().getClient(AppCourierClient.class);

    protected RecyclerView recyclerView;
    private LoadingDataTipsView tipsView;

    private View rootView;
    protected ClInfoPtrRefresh refreshLayout;

    private YFootView footView;
    private RecyclerView.OnScrollListener scrollListener;

    private CategoryService infoApi;
    private BannerApi bannerApi;

    /**
     * The banner card currently shown or cached. The adapter finds it by this object in contains,
     * changeItem and removeItem, so the field may only be replaced after the adapter has been
     * updated.
     */
    private InfoCard topBanner;
    private AdItem adItem;
    private String cateId;
    private int position;
    private String reportPosition;
    protected String cateName;

    /**
     * Each factory stores the category id, position and top height as arguments. This one stores
     * no name, so cateName reads as null later and the banner cache and banner request are keyed
     * by null.
     */
    public static FragmentInformation newInstance(String cateId, int position, float top) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, cateId);
        args.putInt(KEY_POS, position);
        args.putFloat(KEY_TOP_HEIGHT, top);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentInformation newInstanceWithName(String cateId, String cateName, int position, float top) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, cateId);
        args.putString(KEY_CATE_NAME, cateName);
        args.putInt(KEY_POS, position);
        args.putFloat(KEY_TOP_HEIGHT, top);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a source tag. getParams passes it to the data loader.
     */
    public static FragmentInformation newInstanceWithFrom(String cateId, String cateName, int position, float top, String from) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, cateId);
        args.putString(KEY_FROM, from);
        args.putString(KEY_CATE_NAME, cateName);
        args.putInt(KEY_POS, position);
        args.putFloat(KEY_TOP_HEIGHT, top);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a report position, which is also handed to the data loader.
     */
    public static FragmentInformation newInstanceWithReport(String cateId, String cateName, int position, float top, String from, String report) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, cateId);
        args.putString(KEY_FROM, from);
        args.putString(KEY_CATE_NAME, cateName);
        args.putInt(KEY_POS, position);
        args.putFloat(KEY_TOP_HEIGHT, top);
        args.putString(KEY_REPORT_POSITION, report);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run before getParams and initList: it creates the header-row holders and the shared
     * CategoryBlock, registers with EventBus (undone in onDestroy), creates both API services and
     * reads cateName. Because cateName is read here, the banner cache is looked up by name before
     * any category id from the arguments has been applied.
     */
    private void initViews() {
        topItems = new Items();
        categoryItems = new Items();
        categoryBlock = new CategoryBlock(new ArrayList<>());
        EventBus.getDefault().register(this);

        infoApi = ApiServiceFactory.create(CategoryService.class);
        bannerApi = ApiServiceFactory.create(BannerApi.class);

        cateName = getArguments().getString(KEY_CATE_NAME);
        // May be null when nothing has been cached for this name. renderCache checks for that.
        topBanner = InfoCache.getCard(getActivity(), cateName);

        recyclerView = rootView.findViewById(R.id.info_listView);
        tipsView = rootView.findViewById(R.id.alertview);
        // Kept hidden until a load reports empty, error or loading.
        tipsView.hide();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);
        // A pull may start only when the content cannot scroll further up (the library's default
        // check). onRefreshBegin repeats the steps of pullRefresh.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                videoPlayer.pause();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
                // AutoRefreshTask sets the flag. It is consumed once, so the next manual pull
                // takes the normal path, which also records a click stat and refetches the banner
                // and categories.
                if (pendingFullRefresh) {
                    pendingFullRefresh = false;
                    loadFirstPage();
                } else {
                    ClickStats.track(getActivity(), "101_cln_refresh", cateName);
                    renderCache();
                    refresh();
                }
            }
        });
        // adjustVideoTop reaches the player through this weak reference, so the header's callback
        // does not hold the view strongly.
        videoPlayerRef = new WeakReference<>(videoPlayer);
        // 下拉 刷新所需 要的 谋头
        ClInfoPtrMainHeader header = new ClInfoPtrMainHeader(getActivity(), offset -> adjustVideoTop(offset));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Horizontal drags are not treated as the start of a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        // Pauses or moves the player as the list scrolls. onDestroy removes it.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Needs videoPlayer and cateName from initViews for the adapter. The footer's more-listener
     * calls loadNextPage, which uses infoLoader from getParams. The footer is added last, so it is
     * counted in the adapter's item count.
     */
    private void initList() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerMainDecoration(getActivity(), R.drawable.clinfo_bg_line, 0, 0, 0, 0));
        footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        footView.setOnMoreListener(FragmentInformation.this::loadNextPage);
        adapter.addFooter(footView);
    }

    private WeakReference<ClVideoPlayerView> videoPlayerRef;

    /**
     * dy is a delta, not a position. A top margin of 100 with dy -20 becomes 80, so every offset
     * change must be reported exactly once or the player drifts.
     */
    private void adjustVideoTop(int dy) {
        if (videoPlayerRef != null && videoPlayerRef.get() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoPlayerRef.get().getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + dy, params.rightMargin, params.bottomMargin);
            videoPlayerRef.get().setLayoutParams(params);
        }
    }


    /**
     * Asks the loader for the next page. Non-empty topics are appended with an optional ad and the
     * footer is re-armed. A page with data but no topics switches the footer to its no-more state.
     * A bad code or null data shows a tap-to-retry message.
     */
    private void loadNextPage() {
        infoLoader.loadMore(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (response != null && response.code == CODE_SUCCESS && getActivity() != null && response.getData() != null) {
                    if ((response.getData() != null || response.code != CODE_SUCCESS) && response.getData().getTopic() != null
                            && !response.getData().getTopic().isEmpty()) {
                        List<TopicItem> itemList = response.getData().getTopic();
                        if (itemList != null && !itemList.isEmpty()) {
                            Items addedItems = new Items();
                            addedItems.addAll(itemList);
                            // With an ad id and 5 topics, the ad goes to index 3, giving t0 t1 t2
                            // ad t3 t4. With exactly 3 topics it is appended at the end, and with
                            // fewer no ad is added. There is no header offset here because only
                            // this page is appended.
                            String id = AdConfig.getAdId();
                            if (id != null) {
                                if (itemList.size() > AD_POSITION) {
                                    addedItems.add(AD_POSITION, new AdItem(id));
                                } else if (itemList.size() == AD_POSITION) {
                                    addedItems.add(new AdItem(id));
                                }
                            }
                            adapter.addMoreItems(addedItems);
                        }
                        // Lets the footer request the next page again.
                        footView.setLoading(false);
                        return;
                    }
                    // Reached when the data is present but its topic list is null or empty.
                    footView.showNoMore();
                } else if (getActivity() != null) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                // The item count minus the footer row. The retry message appears only when the
                // list has content rows and the footer is not already showing the no-more state.
                if (adapter.getItemCount() - 1 != 0 && !footView.isNoMore()) {
                    footView.showMessage("点击重新加载", true);
                }
            }
        });
    }

    private boolean dataLoaded;
    protected boolean userVisible;

    /**
     * Full reload. It replaces the whole adapter list with the header rows plus the first page.
     * Unlike a normal pull it does not call renderCache, so the banner and category rows already
     * held in topItems and categoryItems are reused without being refetched.
     */
    private void loadFirstPage() {
        refreshing = true;
        infoLoader.loadPage(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (getActivity() == null) {
                    return;
                }
                // Saved even when the page is empty. AutoRefreshTask compares this time with
                // AUTO_REFRESH_INTERVAL.
                RefreshTimeStore.save(getActivity(), cateId);
                refreshing = false;
                refreshLayout.refreshComplete();
                tipsView.hide();
                // The empty message appears only if the adapter has no items and the response has
                // no data. Data with an empty topic list leaves the current list as it is.
                if (adapter.getItems().isEmpty()) {
                    if (response.getData() == null) {
                        tipsView.showEmpty("暂无数据");
                    }
                }
                if (response.getData() != null && response.getData().getTopic() != null && !response.getData().getTopic().isEmpty()) {
                    List<TopicItem> list = response.getData().getTopic();
                    Items items = new Items();
                    items.addAll(topItems);
                    items.addAll(categoryItems);
                    items.addAll(list);
                    //page条数达到广告位，需要加广告
                    if (list.size() >= AD_POSITION && AdConfig.getAdId() != null) {
                        items.add(topItems.size() + categoryItems.size() + AD_POSITION, new AdItem());
                    }
                    adapter.setItems(items);
                    footView.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                refreshing = false;
                refreshLayout.refreshComplete();
                // A NullPointerException only hides the tips view. Every other error shows the
                // error view.
                if (error instanceof NullPointerException) {
                    tipsView.hide();
                } else {
                    tipsView.showError();
                }
            }
        });
    }

    /**
     * Runs on first visibility and on each normal pull. It shows the cached banner synchronously,
     * then starts the asynchronous banner and category requests.
     */
    private void renderCache() {
        // 置顶banner已过结束时间，不缓存展示
        if (topBanner != null && topBanner.list != null && !topBanner.list.isEmpty()) {
            // Only the first entry's end time decides whether the banner has expired. end_time
            // must use the same unit as TimeUtils.now().
            if (topBanner.list.get(0).end_time < TimeUtils.now()) {
                // Removed from both topItems and the adapter, so the next first-page load does not
                // add the expired card back.
                topItems.remove(topBanner);
                adapter.removeItem(topBanner);
            } else if (!adapter.getItems().contains(topBanner)) {
                topItems.clear();
                topItems.add(topBanner);
                adapter.insertRangeItems(topItems, 0);
            }
        }
        loadTopBanner();
        loadCategories();
    }

    private void loadTopBanner() {
        if (bannerApi != null) {
            // Sends the cached updated_at for this category name. The banner call treats code 0 as
            // success, unlike the other calls.
            bannerApi.getBanner("YY_CODE_3", InfoCache.getUpdatedAt(getActivity(), cateName), cateName).enqueue(new Callback<ApiResponse<InfoCard>>() {

                @Override
                public void onResponse(Call<ApiResponse<InfoCard>> call, Response<ApiResponse<InfoCard>> response) {
                    ApiResponse<InfoCard> apiResponse = response.body();
                    if (getActivity() != null && apiResponse != null && apiResponse.getData() != null && apiResponse.code == 0) {
                        if (apiResponse.getData().list != null && !apiResponse.getData().list.isEmpty()) {
                            InfoCache.saveUpdatedAt(getActivity(), apiResponse.getData().updated_at, cateName);
                            // Cached under the category name, so the next renderCache can show
                            // this card right away.
                            InfoCache.saveCard(ClInfo.appContext, apiResponse.getData(), cateName);
                            topItems.clear();
                            topItems.add(apiResponse.getData());
                            // A banner that is already shown is swapped in place. Otherwise the
                            // new card goes to index 0.
                            if (adapter.getItems().contains(topBanner)) {
                                adapter.changeItem(topBanner, apiResponse.getData());
                            } else {
                                adapter.insertRangeItems(topItems, 0);
                            }
                            // Updated only after the swap, because contains and changeItem needed
                            // the previous instance.
                            topBanner = apiResponse.data;
                        }
                    }
                }

                // A failure leaves whatever banner is already shown.
                @Override
                public void onFailure(Call<ApiResponse<InfoCard>> call, Throwable error) {

                }
            });
        }
    }

    /**
     * topItems holds at most one banner and categoryItems at most one CategoryBlock, because each
     * is cleared before its single add. Both are put in front of every first-page list.
     */
    private Items topItems;
    private Items categoryItems;
    /**
     * One instance is reused for the fragment's lifetime. Its tag list is changed in place, so the
     * adapter keeps the same object and notifyItem can redraw it.
     */
    private CategoryBlock categoryBlock;

    /**
     * If the block is already shown it is redrawn. Otherwise it goes to index 1 when the banner is
     * shown (right below it), or to index 0. Either way it sits below the banner and above the
     * topics.
     */
    private void loadCategories() {
        if (infoApi != null) {
            infoApi.getCategories(cateId).enqueue(new Callback<ApiResponse<List<CategoryTag>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<CategoryTag>>> call, Response<ApiResponse<List<CategoryTag>>> response) {
                    ApiResponse<List<CategoryTag>> apiResponse = response.body();
                    if (getActivity() != null && apiResponse != null && apiResponse.code == CODE_SUCCESS && apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                        // 清除旧标签
                        categoryBlock.getCategories().clear();
                        // 添加新标签
                        categoryBlock.getCategories().addAll(apiResponse.getData());
                        categoryItems.clear();
                        categoryItems.add(categoryBlock);
                        if (adapter.getItems().contains(categoryBlock)) {
                            adapter.notifyItem(categoryBlock);
                        } else if (adapter.getItems().contains(topBanner)) {
                            adapter.insertItem(categoryBlock, 1);
                        } else {
                            adapter.insertItem(categoryBlock, 0);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<CategoryTag>>> call, Throwable error) {

                }
            });
        }
    }

    /**
     * Runs after initViews. A non-empty id argument overrides any id restored in onCreate. The
     * loader that owns the paging state is built here from the argument values; if there are no
     * arguments, no loader is created.
     */
    private void getParams() {
        if (getArguments() != null) {
            String cateId = getArguments().getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
            position = getArguments().getInt(KEY_POS);
            String from = getArguments().getString(KEY_FROM);
            reportPosition = getArguments().getString(KEY_REPORT_POSITION);
            infoLoader = new com.dratetia.libraries.clinfo.ui.info.loader.InfoDataLoader(cateId, from, reportPosition);
        }
    }

    /**
     * Same flow as loadFirstPage, used by normal pulls right after renderCache. The banner and
     * category requests run concurrently. If they finish first, the new rows are in topItems and
     * categoryItems for setItems; if they finish later, they insert into the new list. Either
     * order leaves the header rows at the top.
     */
    private void refresh() {
        refreshing = true;
        infoLoader.loadPage(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (getActivity() == null) {
                    return;
                }
                RefreshTimeStore.save(getActivity(), cateId);
                refreshing = false;
                refreshLayout.refreshComplete();
                tipsView.hide();
                if (adapter.getItems().isEmpty()) {
                    if (response.getData() == null) {
                        tipsView.showEmpty("暂无数据");
                    }
                }
                if (response.getData() != null && response.getData().getTopic() != null && !response.getData().getTopic().isEmpty()) {
                    List<TopicItem> list = response.getData().getTopic();
                    Items items = new Items();
                    items.addAll(topItems);
                    items.addAll(categoryItems);
                    items.addAll(list);
                    //page条数达到广告位，需要加广告
                    if (list.size() >= AD_POSITION && AdConfig.getAdId() != null) {
                        items.add(topItems.size() + categoryItems.size() + AD_POSITION, new AdItem(AdConfig.getAdId()));
                    }
                    adapter.setItems(items);
                    footView.setLoading(false);
                }
            }

            @Override
            public void onError(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                refreshing = false;
                refreshLayout.refreshComplete();
                if (error instanceof NullPointerException) {
                    tipsView.hide();
                } else {
                    tipsView.showError();
                }
            }
        });
    }

    /**
     * The programmatic version of the pull handler's onRefreshBegin. It stops and hides the video
     * first because the list content is about to be replaced. It calls the loaders directly rather
     * than starting the header animation.
     */
    protected void pullRefresh() {
        videoPlayer.pause();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);
        if (pendingFullRefresh) {
            pendingFullRefresh = false;
            loadFirstPage();
        } else {
            ClickStats.track(getActivity(), "101_cln_refresh", cateName);
            renderCache();
            refresh();
        }
    }

    protected InfoAdapter adapter;
    protected ClVideoPlayerView videoPlayer;
    protected com.dratetia.libraries.clinfo.ui.info.loader.InfoDataLoader infoLoader;
    protected LocalBroadcastManager localBroadcastManager;

    /**
     * Subclasses may override this to supply another adapter. It needs videoPlayer and cateName,
     * so it only works after initViews.
     */
    protected InfoAdapter createAdapter() {
        return new InfoAdapter(this, getActivity(), videoPlayer, cateName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes orientation and other configuration changes to the player.
        videoPlayer.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the category id before super.onCreate. getParams replaces it only when the
        // argument is non-empty.
        if (savedInstanceState != null) {
            String cateId = savedInstanceState.getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated and wired only once and reused whenever the view is recreated,
        // so initialisation never runs twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            initViews();
            getParams();
            initList();
            // If the fragment became visible before its view existed, loading starts here.
            // Otherwise setUserVisibleHint starts it through ensureLoaded.
            if (userVisible) {
                dataLoaded = true;
                renderCache();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes what initViews set up: the player, the scroll listener and the EventBus
        // registration.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(replyReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The reused root view must be detached from its old parent. Adding a view that still has
        // a parent throws IllegalStateException.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Matches on topic id. The reply count is set to the event's absolute value. A non-numeric
     * posts string is printed and the count stays unchanged.
     */
    @Subscribe
    public void onEvent(ReplyTopic replyTopic) {
        if (replyTopic != null && currentTopic != null && TextUtils.equals(replyTopic.tid, currentTopic.getTid())) {
            try {
                currentTopic.setPosts(Integer.parseInt(replyTopic.posts));
                adapter.notifyItem(currentTopic);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Leaving the screen stops and releases playback and hides the player.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            VideoPlaybackHelper.onPause(videoPlayer);
            videoPlayer.pause();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The header is closed unless it is refreshing and a request is actually in flight.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else if (!refreshing) {
            refreshLayout.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Both values are saved, but onCreate reads back only the category id.
        outState.putString(KEY_CATE_ID, cateId);
        outState.putString(KEY_CATE_NAME, cateName);
        super.onSaveInstanceState(outState);
    }

    /**
     * On becoming visible, data is loaded once and the auto-refresh check is scheduled 400 ms
     * later. On becoming hidden, a pending check is cancelled.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            ensureLoaded();
            handler.postDelayed(refreshTask, 400);
        } else {
            userVisible = false;
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. It is used only to delay
     * refreshTask.
     */
    private final Handler handler = new Handler();
    final AutoRefreshTask refreshTask = new AutoRefreshTask();
    /**
     * When true, the next refresh takes the loadFirstPage path instead of renderCache plus
     * refresh.
     */
    private boolean pendingFullRefresh;
    /**
     * The topic last announced through the TopicItem event. Reply-count updates apply only to it.
     */
    private TopicItem currentTopic;
    /**
     * Parses the reply JSON carried by a send-reply-end broadcast. onDestroy unregisters it when
     * localBroadcastManager is set.
     */
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_send_reply_end") && currentTopic != null) {
                String replyStr = intent.getStringExtra("reply_topic_model_str");
                ReplyTopic replyTopic = new Gson().fromJson(replyStr, ReplyTopic.class);
                if (TextUtils.equals(replyTopic.tid, currentTopic.getTid())) {
                    // Adds one to the count, whereas the ReplyTopic event sets an absolute count.
                    currentTopic.setPosts(currentTopic.getPosts() + 1);
                    adapter.notifyItem(currentTopic);
                }
            }
        }
    };

    /**
     * Decides whether a newly visible page needs a full reload. A saved refresh 90 minutes ago
     * (5,400,000 ms > 3,600,000) triggers one. A refresh 20 minutes ago triggers one only if the
     * loader has no cursor yet.
     */
    private class AutoRefreshTask implements Runnable {

        @Override
        public void run() {
            if (getUserVisibleHint() == false) {
                return;
            }
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
                long last = RefreshTimeStore.getLastTime(getActivity(), cateId);
                if (System.currentTimeMillis() - last > AUTO_REFRESH_INTERVAL) {
                    // Makes pullRefresh take the full-reload path and shows the loading tips while
                    // it runs.
                    pendingFullRefresh = true;
                    pullRefresh();
                    tipsView.showLoading();
                } else if (TextUtils.isEmpty(infoLoader.cursor)) {
                    pendingFullRefresh = true;
                    pullRefresh();
                    tipsView.showLoading();
                }
            } else if (!refreshing) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Guards the initial load so it runs at most once, whether it is started here or from
     * onCreateView.
     */
    private void ensureLoaded() {
        if (dataLoaded) {
            return;
        }
        dataLoaded = true;
        renderCache();
    }

    /**
     * Remembers the last topic posted on EventBus so that later reply events can update its count.
     * A null event is ignored.
     */
    @Subscribe
    public void onEvent(TopicItem eventTopic) {
        if (eventTopic != null) {
            currentTopic = eventTopic;
        }
    }
}
