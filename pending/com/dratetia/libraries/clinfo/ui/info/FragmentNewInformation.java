/*
 * Shows a pull-to-refresh list for one information category: a cached or freshly fetched card at
 * the top, a category block after it, then topic items from the data loader, with an ad item
 * placed after the third topic. The factory arguments feed onCreateView, which runs initViews,
 * getParams and initAdapter in that order. getParams reads the tag id that initViews stores, and
 * initAdapter needs the video player that initViews looks up. Becoming visible loads cards and
 * categories once, then posts a delayed task that reloads topics when the saved refresh time is
 * over an hour old or the loader has no cursor. Reply counts on the topic last posted on the event
 * bus are updated through event bus posts and a local broadcast receiver.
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

import com.dratetia.libraries.clinfo.AppConstants;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.api.BannerApi;
import com.dratetia.libraries.clinfo.api.CategoryService;
import com.dratetia.libraries.clinfo.base.ApiCallback;
import com.dratetia.libraries.clinfo.items.ad.AdItem;
import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.ReplyTopic;
import com.dratetia.libraries.clinfo.model.base.TopicListData;
import com.dratetia.libraries.clinfo.model.info.CategoryBlock;
import com.dratetia.libraries.clinfo.model.info.CategoryItem;
import com.dratetia.libraries.clinfo.model.info.InfoCard;
import com.dratetia.libraries.clinfo.model.info.TopicItem;
import com.dratetia.libraries.clinfo.statistics.ClickStats;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.utils.cache.InfoCache;
import com.dratetia.libraries.clinfo.utils.cache.RefreshTimeStore;
import com.dratetia.libraries.clinfo.utils.ptr.ClInfoPtrMainHeader;
import com.dratetia.libraries.clinfo.widget.DividerMainDecoration;
import com.dratetia.libraries.clinfo.widget.ad.AdConfig;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.helper.VideoPlaybackHelper;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.TimeUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.Courier;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.Gson;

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

public class FragmentNewInformation extends Fragment {

    /**
     * Bundle keys shared by the factory methods, initViews, getParams and the saved-state round
     * trip in onCreate and onSaveInstanceState.
     */
    public static final String KEY_POS = "pos";
    public static final String KEY_CATE_NAME = "cate_name";
    public static final String KEY_TOP_HEIGHT = "top_height";
    public static final String KEY_FROM = "from";
    public static final String KEY_REPORT_POSITION = "report_position";
    public static final String KEY_CATE_ID = "cate_id";
    public static final String KEY_TAG_ID = "tag_id";

    /**
     * Topic and category responses count as successful only with code 1, while loadCard accepts
     * only code 0.
     */
    private static final int SUCCESS_CODE = 1;
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; DelayedRefreshTask forces a reload once the last
     * saved refresh time is older than this.
     */
    private static final int REFRESH_INTERVAL = 60 * 60 * 1000;
    public static AppCourierClient courierClient = Courier.getInstance().getClient(AppCourierClient.class);
    protected RecyclerView listView;
    protected InfoAdapter adapter;
    /**
     * Built in getParams. Both reload paths and loadMoreTopics go through it, and
     * DelayedRefreshTask reads its cursor.
     */
    protected com.dratetia.libraries.clinfo.ui.info.loader.InfoDataLoader dataLoader;
    protected LocalBroadcastManager broadcastManager;
    protected ClVideoPlayerView videoPlayer;
    protected String cateName;
    /**
     * Set by setUserVisibleHint and checked in onCreateView, so a fragment marked visible before
     * its view exists still loads its cards when the view is built.
     */
    protected boolean visibleToUser;
    protected ClInfoPtrRefresh ptrRefresh;
    protected String tagId;
    /**
     * Makes ensureLoaded run the first card and category load only once; onCreateView also sets it
     * when it does that load itself.
     */
    private boolean initialized;
    private String reportPosition;
    private View rootView;
    /**
     * Last TopicItem posted on the event bus; both reply paths match incoming replies against its
     * tid.
     */
    private TopicItem currentTopic;
    private WeakReference<ClVideoPlayerView> videoPlayerRef;
    private InfoCard infoCard;
    private int position;
    private String cateId;
    /**
     * Holds at most one InfoCard, since every add is preceded by clear; each reload copies it to
     * the front of the new list.
     */
    private com.dratetia.libraries.clui.multitype.ItemList cardItems;
    private CategoryBlock categoryGroup;
    /**
     * Holds the single shared categoryGroup once categories have arrived; each reload copies it in
     * right after the card.
     */
    private com.dratetia.libraries.clui.multitype.ItemList categoryItems;
    /**
     * True while a reload is in flight; onResume and DelayedRefreshTask read it to end a refresh
     * animation whose load has already finished.
     */
    private boolean loading;
    private AdItem adItem;
    private RecyclerView.OnScrollListener videoScrollListener;
    private YFootView footView;
    /**
     * Set by DelayedRefreshTask so the next refresh takes the refreshInfo path, which skips click
     * tracking and the card reload. It is cleared as soon as it is consumed.
     */
    private boolean forceRefresh;


    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment; it
     * runs refreshTask.
     */
    private final Handler handler = new Handler();
    /**
     * Posted 400 ms after the fragment becomes visible and removed when it is hidden.
     */
    final DelayedRefreshTask refreshTask = new DelayedRefreshTask();
    private LoadingDataTipsView tipsView;

    private CategoryService infoService;
    private BannerApi cardService;

    /**
     * On a reply-end broadcast, parses the JSON extra into a ReplyTopic and, if its tid matches
     * currentTopic, raises the post count. Broadcasts are ignored while no topic has been posted.
     */
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_send_reply_end")
                    && currentTopic != null) {
                String replyTopicStr = intent.getStringExtra("reply_topic_model_str");
                ReplyTopic topic = new Gson().fromJson(replyTopicStr, ReplyTopic.class);
                if (TextUtils.equals(topic.tid, currentTopic.getTid())) {
                    // Adds one to the local count, whereas onEvent(ReplyTopic) replaces the count
                    // with the number carried in the event.
                    currentTopic.setPosts(currentTopic.getPosts() + 1);
                    adapter.notifyItem(currentTopic);
                }
            }
        }
    };

    /**
     * The four factories differ only in which keys they fill. A key left unset reads back as null
     * through getString, so here getParams passes a null from and report position to the loader.
     */
    public static FragmentNewInformation newInstance(String cateId, int pos, float topHeight) {
        FragmentNewInformation instance = new FragmentNewInformation();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATE_ID, cateId);
        bundle.putInt(KEY_POS, pos);
        bundle.putFloat(KEY_TOP_HEIGHT, topHeight);
        instance.setArguments(bundle);
        return instance;
    }

    public static FragmentNewInformation newInstanceWithName(String cateId, String cateName, int pos, float topHeight) {
        FragmentNewInformation instance = new FragmentNewInformation();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATE_ID, cateId);
        bundle.putString(KEY_CATE_NAME, cateName);
        bundle.putInt(KEY_POS, pos);
        bundle.putFloat(KEY_TOP_HEIGHT, topHeight);
        instance.setArguments(bundle);
        return instance;
    }

    public static FragmentNewInformation newInstanceWithFrom(String cateId, String cateName, int pos, float topHeight, String from) {
        FragmentNewInformation instance = new FragmentNewInformation();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATE_ID, cateId);
        bundle.putString(KEY_FROM, from);
        bundle.putString(KEY_CATE_NAME, cateName);
        bundle.putInt(KEY_POS, pos);
        bundle.putFloat(KEY_TOP_HEIGHT, topHeight);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * The only factory that sets a tag id, which initViews reads and getParams passes to the
     * loader.
     */
    public static FragmentNewInformation newInstanceWithReport(String cateId, String cateName, int pos, float topHeight, String from, String reportPosition, String tagId) {
        FragmentNewInformation instance = new FragmentNewInformation();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CATE_ID, cateId);
        bundle.putString(KEY_FROM, from);
        bundle.putString(KEY_CATE_NAME, cateName);
        bundle.putInt(KEY_POS, pos);
        bundle.putFloat(KEY_TOP_HEIGHT, topHeight);
        bundle.putString(KEY_REPORT_POSITION, reportPosition);
        bundle.putString(KEY_TAG_ID, tagId);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Needs non-null arguments, which every factory sets, and rootView already inflated. It
     * creates the item holders before any network callback can touch them.
     */
    private void initViews() {
        cardItems = new com.dratetia.libraries.clui.multitype.ItemList();
        categoryItems = new com.dratetia.libraries.clui.multitype.ItemList();
        categoryGroup = new CategoryBlock(new ArrayList<>());

        // Registered here and unregistered in onDestroy. Because initViews runs only while
        // rootView is null, registration happens once per instance.
        EventBus.getDefault().register(this);

        infoService = ApiServiceFactory.create(CategoryService.class);
        cardService = ApiServiceFactory.create(BannerApi.class);
        //获取缓存的卡片信息
        cateName = getArguments().getString(KEY_CATE_NAME);
        tagId = getArguments().getString(KEY_TAG_ID);
        // The cached card is keyed by category name and may be null; refreshCards handles both
        // cases.
        infoCard = InfoCache.getCachedCard(getActivity(), cateName);

        listView = rootView.findViewById(R.id.info_listView);
        tipsView = rootView.findViewById(R.id.alertview);
        tipsView.hide();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ptrRefresh = rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                videoPlayer.stop();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
                if (forceRefresh) {
                    forceRefresh = false;
                    refreshInfo();
                } else {
                    ClickStats.trackClick(getActivity(), "101_cln_refresh", cateName);
                    refreshCards();
                    refresh();
                }
            }
        });

        videoPlayerRef = new WeakReference<>(videoPlayer);
        // The header reports each change in its vertical offset, and adjustVideoMargin shifts the
        // player by that amount so it moves with the pulled content.
        ClInfoPtrMainHeader header = new ClInfoPtrMainHeader(getActivity(), diffYOffset -> adjustVideoMargin(diffYOffset));
        ptrRefresh.setHeaderView(header);
        ptrRefresh.addPtrUIHandler(header);
        ptrRefresh.disableWhenHorizontalMove(true);

        // Lets the player react to list scrolling; setScrollListenerEnabled and onDestroy detach
        // it again.
        videoScrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        listView.addOnScrollListener(videoScrollListener);
    }

    /**
     * Must run after initViews, because createAdapter passes in the player and category name found
     * there.
     */
    private void initAdapter() {
        adapter = createAdapter();
        listView.setAdapter(adapter);
        listView.addItemDecoration(new DividerMainDecoration(this.getActivity(),
                R.drawable.clinfo_bg_line, DensityUtils.dpToPx(16.0F), DensityUtils.dpToPx(16.0F), 0, 0));
        footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, listView);
        // The footer's more listener is the only caller of loadMoreTopics.
        footView.setOnMoreListener(() -> loadMoreTopics());
        adapter.addFooter(footView);
    }

    /**
     * Changes are cumulative: each call adds the delta to the current top margin, so calls with
     * +10 and then -10 leave the margin where it started. The cast requires the player to sit in a
     * FrameLayout.
     */
    private void adjustVideoMargin(int diffYOffset) {
        if (videoPlayerRef != null && videoPlayerRef.get() != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoPlayerRef.get().getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + diffYOffset, layoutParams.rightMargin, layoutParams.bottomMargin);
            videoPlayerRef.get().setLayoutParams(layoutParams);
        }
    }

    /**
     * Appends the next page of topics after the items already shown, with an ad placed after the
     * third new topic.
     */
    private void loadMoreTopics() {
        dataLoader.loadMore(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @Override
            public void onError(Throwable error) {
                // The callback may arrive after the fragment has detached; returning early keeps
                // it from touching views that are gone.
                if (getActivity() == null)
                    return;
                // The retry prompt appears only when the adapter holds more than one item and the
                // footer is not already showing the end of the list.
                if (adapter.getItemCount() - 1 != 0 && !footView.isNoMore()) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (getActivity() == null)
                    return;
                if (response == null || response.code != SUCCESS_CODE || response.getData() == null) {
                    footView.showMessage("点击重新加载", true);
                    return;
                }

                // Past the check above, data is present and the code is 1, so only a null or empty
                // topic list reaches the end-of-list footer.
                if ((response.getData() == null || response.code != SUCCESS_CODE) || response.getData().getTopic() == null || response.getData().getTopic().isEmpty()) {
                    footView.showNoMore();
                } else {
                    List<TopicItem> topicItems = response.getData().getTopic();
                    if (topicItems != null && !topicItems.isEmpty()) {
                        com.dratetia.libraries.clui.multitype.ItemList items = new com.dratetia.libraries.clui.multitype.ItemList();
                        items.addAll(topicItems);
                        String key = AdConfig.getAdId();
                        if (key != null) {
                            // With 5 topics the ad goes to index 3, right after the third topic.
                            // With exactly 3 it is appended, which is also index 3. With fewer
                            // than 3, no ad is added.
                            if (topicItems.size() > 3) {
                                items.add(3, new AdItem(key));
                            } else if (topicItems.size() == 3) {
                                items.add(new AdItem(key));
                            }
                        }
                        adapter.addMoreItems(items);
                    }
                    footView.setLoading(false);
                }

            }
        });
    }


    /**
     * Reload used when forceRefresh was set. It rebuilds the whole list but does not refetch card
     * or categories and records no click.
     */
    private void refreshInfo() {
        loading = true;
        dataLoader.reload(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @Override
            public void onError(Throwable error) {
                if (getActivity() == null)
                    return;
                loading = false;
                ptrRefresh.refreshComplete();
                // A NullPointerException from the loader is shown as empty content and any other
                // error as a network error. showEmptyOrError displays either only when the list is
                // nearly empty.
                if (error instanceof NullPointerException) {
                    showEmptyOrError(false);
                } else {
                    showEmptyOrError(true);
                }
            }

            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (getActivity() == null)
                    return;

                // Saved first on success, so DelayedRefreshTask's one-hour check measures from the
                // last successful reload.
                RefreshTimeStore.saveRefreshTime(getActivity(), cateId);

                loading = false;
                ptrRefresh.refreshComplete();
                tipsView.hide();
                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showNoData("暂无数据");
                }

                if (response.getData() == null || response.getData().getTopic() == null || response.getData().getTopic().isEmpty()) {
                    footView.showNoMore();
                } else {
                    List<TopicItem> items = response.getData().getTopic();
                    // The list is rebuilt as card, categories, then topics, so a reload replaces
                    // the old page but keeps the header items in front.
                    com.dratetia.libraries.clui.multitype.ItemList newItems = new com.dratetia.libraries.clui.multitype.ItemList();
                    newItems.addAll(cardItems);
                    newItems.addAll(categoryItems);
                    newItems.addAll(items);
                    String key = AdConfig.getAdId();
                    if (items.size() >= 3 && key != null) {
                        // With a card and a category block present, the ad index is 1 + 1 + 3 = 5,
                        // right after the third topic; without a card it is 0 + 1 + 3 = 4.
                        newItems.add(cardItems.size() + categoryItems.size() + 3, new AdItem(key));
                    }
                    adapter.setItems(newItems);
                    // Counts only topics. For example, 8 topics show the end of the list even when
                    // a card and categories sit above them.
                    if (10 > items.size()) {
                        footView.showNoMore();
                    } else {
                        footView.setLoading(false);
                    }
                }
            }
        });
    }


    private void ensureLoaded() {
        if (!initialized) {
            initialized = true;
            refreshCards();
        }
    }

    /**
     * A card is treated as expired when the end_time of its first entry is before TimeUtils.now().
     * An expired card is removed from both lists; a live one is inserted at index 0 if it is not
     * shown yet. The network fetches of card and categories always follow, whatever the cache
     * held.
     */
    private void refreshCards() {
        if (infoCard != null) {
            if (infoCard.list != null && !infoCard.list.isEmpty()) {
                if (infoCard.list.get(0).end_time < TimeUtils.now()) {
                    //删除过期的卡片
                    cardItems.remove(infoCard);
                    adapter.removeItem(infoCard);
                } else {
                    //卡片未过期
                    if (!adapter.getItems().contains(infoCard)) {
                        cardItems.clear();
                        cardItems.add(infoCard);
                        adapter.insertRangeItems(cardItems, 0);
                    }
                }
            }
        }
        loadCard();
        loadCategories();
    }

    /**
     * cateId is overwritten only by a non-empty argument, so a value restored in onCreate survives
     * an empty one. It relies on tagId having been read in initViews, which runs first.
     */
    private void getParams() {
        if (getArguments() != null) {
            String oldCateId = getArguments().getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(oldCateId)) {
                cateId = oldCateId;
            }
            position = getArguments().getInt(KEY_POS);
            //上报参数
            String from = getArguments().getString(KEY_FROM);
            reportPosition = getArguments().getString(KEY_REPORT_POSITION);
            // The loader receives the raw argument value, which may be null or empty.
            dataLoader = new com.dratetia.libraries.clinfo.ui.info.loader.InfoDataLoader(oldCateId, from, reportPosition, tagId);
        }
    }

    /**
     * Fetches the category's card using the cache key. A response without data, with a code other
     * than 0, or with an empty list changes nothing. A failure is ignored, so any cached card
     * stays.
     */
    private void loadCard() {
        if (cardService != null) {
            cardService.fetchInfoCard("YY_CODE_3", InfoCache.getCacheKey(getActivity(), cateName), cateName).enqueue(new Callback<ApiResponse<InfoCard>>() {
                @Override
                public void onResponse(Call<ApiResponse<InfoCard>> call, Response<ApiResponse<InfoCard>> response) {
                    ApiResponse<InfoCard> body = response.body();
                    if (getActivity() == null)
                        return;
                    if (body == null || body.getData() == null || body.code != 0)
                        return;
                    if (body.getData().list == null || body.getData().list.isEmpty()) {
                        return;
                    }
                    // The new card and its update time are cached before the list changes, so the
                    // next launch starts from this card.
                    InfoCache.saveUpdatedAt(getActivity(), body.getData().updated_at, cateName);
                    InfoCache.saveCard(AppConstants.appContext, body.getData(), cateName);
                    cardItems.clear();
                    cardItems.add(body.getData());

                    //是否需要替换卡片
                    if (adapter.getItems().contains(infoCard)) {
                        adapter.changeItem(infoCard, body.getData());
                    } else {
                        adapter.insertRangeItems(cardItems, 0);
                    }
                    // Updated last, so the contains check above still compares against the card
                    // that was on screen.
                    infoCard = body.getData();
                }

                @Override
                public void onFailure(Call<ApiResponse<InfoCard>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Fetches the categories and mutates the one shared categoryGroup in place. The adapter's
     * contains check then still finds it, and notifyItem redraws it. Failed, non-1 or empty
     * responses keep the current block.
     */
    private void loadCategories() {
        if (infoService != null) {
            infoService.fetchCategories(cateId).enqueue(new Callback<ApiResponse<List<CategoryItem>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<CategoryItem>>> call, Response<ApiResponse<List<CategoryItem>>> response) {
                    ApiResponse<List<CategoryItem>> body = response.body();
                    if (getActivity() == null)
                        return;
                    if (body == null)
                        return;
                    if (body.code != SUCCESS_CODE)
                        return;
                    if (body.getData() == null || body.getData().isEmpty())
                        return;

                    categoryGroup.getCategories().clear();
                    categoryGroup.getCategories().addAll(body.getData());
                    categoryItems.clear();
                    categoryItems.add(categoryGroup);
                    if (adapter.getItems().contains(categoryGroup)) {
                        adapter.notifyItem(categoryGroup);
                    } else if (adapter.getItems().contains(infoCard)) {
                        adapter.insertItem(categoryGroup, 1);
                    } else {
                        adapter.insertItem(categoryGroup, 0);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<CategoryItem>>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Shows a tip only when the adapter holds at most one item, so an error never covers content
     * already on screen.
     */
    private void showEmptyOrError(boolean isError) {
        if (adapter.getItemCount() <= 1) {
            if (isError) {
                tipsView.showNetError();
            } else {
                tipsView.showNoData("暂无内容");
            }
        }
    }

    /**
     * Tracked reload path, run together with refreshCards. It matches refreshInfo except that the
     * end-of-list test counts the whole rebuilt list.
     */
    private void refresh() {
        loading = true;
        dataLoader.reload(new ApiCallback<ApiResponse<TopicListData<TopicItem>>>() {
            @Override
            public void onError(Throwable error) {
                if (getActivity() == null)
                    return;
                loading = false;
                ptrRefresh.refreshComplete();
                if (error instanceof NullPointerException) {
                    showEmptyOrError(false);
                } else {
                    showEmptyOrError(true);
                }
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(ApiResponse<TopicListData<TopicItem>> response) {
                if (getActivity() == null)
                    return;

                RefreshTimeStore.saveRefreshTime(getActivity(), cateId);

                loading = false;
                ptrRefresh.refreshComplete();
                tipsView.hide();

                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showNoData("暂无数据");
                }

                if (response.getData() == null || response.getData().getTopic() == null || response.getData().getTopic().isEmpty()) {
                    footView.showNoMore();
                } else {
                    List<TopicItem> items = response.getData().getTopic();
                    com.dratetia.libraries.clui.multitype.ItemList newItems = new com.dratetia.libraries.clui.multitype.ItemList();
                    newItems.addAll(cardItems);
                    newItems.addAll(categoryItems);
                    newItems.addAll(items);
                    if (items.size() >= 3 && AdConfig.getAdId() != null) {
                        newItems.add(cardItems.size() + categoryItems.size() + 3, new AdItem(AdConfig.getAdId()));
                    }
                    adapter.setItems(newItems);
                    // Counts card, categories and ad as well as topics. For example, 9 topics plus
                    // a card, a category block and an ad make 12 items, so the footer stays in its
                    // loading state.
                    if (10 > newItems.size()) {
                        footView.showNoMore();
                    } else {
                        footView.setLoading(false);
                    }
                }
            }
        });
    }

    /**
     * Public entry for a reload, also called by DelayedRefreshTask. It consumes forceRefresh, so a
     * forced reload happens at most once per flag set.
     */
    public void refreshFromUser() {
        videoPlayer.stop();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);
        if (forceRefresh) {
            forceRefresh = false;
            refreshInfo();
        } else {
            ClickStats.trackClick(getActivity(), "101_cln_refresh", cateName);
            refreshCards();
            refresh();
        }
    }

    /**
     * canScrollVertically(-1) is false when the list cannot scroll further up, that is, when it is
     * at the top. A missing list reports false.
     */
    public boolean isListAtTop() {
        return listView != null && !listView.canScrollVertically(-1);
    }

    protected InfoAdapter createAdapter() {
        return new InfoAdapter(this, getActivity(), videoPlayer, cateName);
    }

    /**
     * true removes the video scroll listener. false removes it and then adds it back, so the
     * listener is never attached twice.
     */
    public void setScrollListenerEnabled(boolean enable) {
        if (listView != null && videoScrollListener != null) {
            if (enable) {
                listView.removeOnScrollListener(videoScrollListener);
            } else {
                listView.removeOnScrollListener(videoScrollListener);
                listView.addOnScrollListener(videoScrollListener);
            }
        }
    }

    /**
     * Returns true when nothing needs doing (no list, or already at the top) and false after
     * starting a smooth scroll.
     */
    public boolean scrollToTop() {
        if (listView == null || isListAtTop()) {
            return true;
        } else {
            this.listView.smoothScrollToPosition(0);
            return false;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape passes true and detaches the scroll listener; portrait passes false and
        // reattaches it.
        setScrollListenerEnabled(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        videoPlayer.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores cateId and tagId before super; empty saved values are skipped so they do not
        // wipe existing ones.
        if (savedInstanceState != null) {
            String oldCateId = savedInstanceState.getString(KEY_CATE_ID);
            String tagId = savedInstanceState.getString(KEY_TAG_ID);
            if (!TextUtils.isEmpty(oldCateId)) {
                cateId = oldCateId;
            }
            if (!TextUtils.isEmpty(tagId)) {
                this.tagId = tagId;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the view lifecycle, so setup runs once per instance. Later calls
        // return the same tree, which onDestroyView has detached from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            initViews();
            getParams();
            initAdapter();
            // Visibility may have been reported before the view existed. Loading here and setting
            // initialized stops ensureLoaded from repeating the load.
            if (visibleToUser) {
                initialized = true;
                refreshCards();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the player and detaches the listener. The receiver is unregistered only if
        // broadcastManager was set, and the bus unregistration matches the register call in
        // initViews.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (listView != null) {
            listView.removeOnScrollListener(videoScrollListener);
        }

        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(replyReceiver);
        }

        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (rootView != null) {
            // A view that still has a parent cannot be added to another, so the retained rootView
            // is detached here before onCreateView hands it to a new container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ReplyTopic replyTopic) {
        // Replaces the post count with the event's value. A non-numeric value is printed and
        // leaves the count unchanged.
        if (replyTopic != null && currentTopic != null && TextUtils.equals(replyTopic.tid, currentTopic.getTid())) {
            try {
                currentTopic.setPosts(Integer.parseInt(replyTopic.posts));
                adapter.notifyItem(currentTopic);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses, stops, releases and hides the player so no video keeps playing while the
        // fragment is paused.
        if (videoPlayer != null) {
            VideoPlaybackHelper.pausePlayback(videoPlayer);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The refresh animation is ended in every case except while a refresh is running and its
        // load has not finished.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        } else if (!loading) {
            //加载完毕，取消掉下拉刷新的效果
            ptrRefresh.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Written under the same keys that onCreate reads back.
        outState.putString(KEY_CATE_ID, cateId);
        outState.putString(KEY_CATE_NAME, cateName);
        outState.putString(KEY_TAG_ID, tagId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visible page loads its cards once and posts the auto-refresh check 400 ms later;
        // hiding it removes a pending check, so quickly swiping past a page triggers no reload.
        if (isVisibleToUser) {
            visibleToUser = true;
            ensureLoaded();
            this.handler.postDelayed(this.refreshTask, 400L);
        } else {
            visibleToUser = false;
            this.handler.removeCallbacks(this.refreshTask);
        }
    }

    @Subscribe
    public void onEvent(TopicItem topicItem) {
        // A null event keeps the previously tracked topic.
        if (topicItem != null) {
            currentTopic = topicItem;
        }
    }

    /**
     * Decides whether a page that has just become visible needs a topic reload, based on the last
     * refresh time and the loader's cursor.
     */
    private class DelayedRefreshTask implements Runnable {

        @Override
        public void run() {
            // Rechecks visibility, because the hint may have changed during the 400 ms delay.
            if (!getUserVisibleHint())
                return;

            if (ptrRefresh.isRefreshing()) {
                if (!loading) {
                    //加载完毕，取消掉下拉刷新的效果
                    ptrRefresh.refreshComplete();
                }
            } else {
                ptrRefresh.refreshComplete();
                long lastMills = RefreshTimeStore.getLastRefreshTime(getActivity(), cateId);
                // For example, a last refresh 90 minutes ago gives 5,400,000 > 3,600,000 ms, so a
                // forced reload starts and the loading tip is shown.
                if (System.currentTimeMillis() - lastMills > REFRESH_INTERVAL) {
                    forceRefresh = true;
                    refreshFromUser();
                    tipsView.showLoading();
                } else if (TextUtils.isEmpty(dataLoader.cursor)) {
                    forceRefresh = true;
                    refreshFromUser();
                    tipsView.showLoading();
                }
            }
        }
    }
}
