/*
 * Shows a paged, pull-to-refresh feed of media platform articles, with an optional banner entry
 * pinned at the top and an inline video player. onCreateView wires the views once and then
 * observes two view model streams. Banner updates go through onFeedChanged, and page results go
 * through onDataLoaded, which updates the adapter, the empty or error tips and the footer.
 * Requests come from pull-to-refresh, handleRefresh, the footer's load-more callback, or
 * VisibilityCheckTask. That task reloads when the page becomes visible more than an hour after the
 * last saved refresh. EventBus events keep the reply count of the last posted TopicItem current,
 * and lifecycle and orientation callbacks pause, release or rebind the video player.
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
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.stats.ClickStats;
import com.dratetia.libraries.clinfo.model.base.ReplyTopic;
import com.dratetia.libraries.clinfo.model.info.BannerData;
import com.dratetia.libraries.clinfo.model.info.TopicItem;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.utils.ptr.ClInfoPtrMainHeader;
import com.dratetia.libraries.clinfo.utils.refresh.RefreshTimeStore;
import com.dratetia.libraries.clinfo.viewmodel.MediaPlatformViewModel;
import com.dratetia.libraries.clinfo.widget.DividerMainDecoration;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.clmedia.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.helper.VideoPlaybackHelper;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

public class FragmentMediaPlatformList extends Fragment {

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour; VisibilityCheckTask forces a reload once more than
     * this has passed since the refresh time saved for categoryId.
     */
    private static final int REFRESH_INTERVAL_MS = 60 * 60 * 1000;
    /**
     * Sent with both first-page requests and load-more requests.
     */
    private static final int PAGE_SIZE = 10;

    private static final String KEY_CATE_ID = "cate_id";
    private static final String KEY_CATE_FROM = "cate_from";
    private static final String KEY_BANNER_POS = "banner_pos";
    private static final String KEY_REPORT_POSITION = "report_position";
    private static final String KEY_SELECT_ID = "selectId";

    /**
     * Posts visibilityCheck with a delay; because the same Runnable instance is posted and
     * removed, removeCallbacks cancels a check that has not run yet.
     */
    private final Handler handler = new Handler();
    private final VisibilityCheckTask visibilityCheck = new VisibilityCheckTask();
    protected ClVideoPlayerView videoPlayer;
    protected RecyclerView recyclerView;
    protected InfoAdapter adapter;
    protected boolean visibleToUser;
    protected String selectedCateId;
    protected ClInfoPtrRefresh refreshLayout;
    private LoadingDataTipsView loadingTips;
    private MediaPlatformViewModel viewModel;

    private View rootView;

    /**
     * 频道ID
     */
    private String categoryId;
    /**
     * 来源
     */
    private String cateFrom;
    /**
     * 位置
     */
    private int bannerPos;
    /**
     * 埋点标记
     *
     */
    private String reportPosition;

    private String selectId;


    /**
     * applyHeaderOffset reaches the player only through this reference and does nothing once it
     * has been cleared.
     */
    private WeakReference<ClVideoPlayerView> videoPlayerRef;
    private YFootView footView;
    /**
     * True from the moment a first-page request is sent until onDataLoaded handles any result;
     * onResume and VisibilityCheckTask leave the refresh spinner running only while it is true.
     */
    private boolean requestPending;

    //是否强制刷新
    private boolean forceRefresh;
    //头部新鲜
    private BannerData latestFeed;

    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Last non-null TopicItem received on the EventBus; reply events only ever update this one
     * item.
     */
    private TopicItem currentPost;

    // 接收到回复帖子后 刷新回复数字
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (!TextUtils.equals(action, "action_send_reply_end")) return;
            if (currentPost == null) return;

            ReplyTopic replyTopic = new Gson().fromJson(intent.getStringExtra("reply_topic_model_str"), ReplyTopic.class);
            if (TextUtils.equals(replyTopic.tid, currentPost.getTid())) {
                currentPost.setPosts(currentPost.getPosts() + 1);
                adapter.notifyItem(currentPost);
            }
        }
    };

    private void initViews() {
        // Registered once per fragment, because the view is built only once, and unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

        recyclerView = rootView.findViewById(R.id.info_listView);
        loadingTips = rootView.findViewById(R.id.alertview);
        loadingTips.hideTips();

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);

        //1.下拉刷新
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same steps as handleRefresh, except that the stats event is labelled with a
                // fixed string instead of selectedCateId.
                videoPlayer.stopPlay();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);

                if (forceRefresh) {
                    forceRefresh = false;
                    reloadData();
                } else {
                    ClickStats.trackEvent(getActivity(), "101_cln_refresh", "媒体号");
                    startLoading();
                    refresh();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only when the list cannot scroll further up, that is, when it
                // is at the top.
                return !recyclerView.canScrollVertically(-1);
            }
        });

        videoPlayerRef = new WeakReference<>(videoPlayer);

        // The header reports pull offsets to applyHeaderOffset, so the video player is shifted
        // while the list content is pulled down.
        ClInfoPtrMainHeader pullHeader = new ClInfoPtrMainHeader(getActivity(), offset -> applyHeaderOffset(offset));
        refreshLayout.setHeaderView(pullHeader);
        refreshLayout.addPtrUIHandler(pullHeader);
        // Mostly horizontal drags do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        // This same listener instance is removed and re-added by detachScrollListener and
        // attachScrollListener, and removed in onDestroy.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void initList() {
        adapter = createAdapter();

        //1.初始化Adapter
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerMainDecoration(getActivity(), R.drawable.clinfo_bg_line, DensityUtils.dip2px(16.0F), DensityUtils.dip2px(16.0F), 0, 0));
        //2.初始化foot
        footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        // The footer asks for the next page through loadMore; unlike the first-page paths, this
        // does not set requestPending.
        footView.setOnMoreListener(() -> loadMore());
        adapter.addFooter(footView);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);

            initViews();
            getParams();

            initList();

            onAdapterReady(adapter);

            // Both callbacks use adapter and footView, so the observers are registered only after
            // initList has created them.
            observeData();

            if (visibleToUser) {
                startLoading();
            }
        }
        return rootView;
    }

    @SuppressWarnings("EmptyMethod")
    public void onAdapterReady(InfoAdapter adapter) {
    }

    private void startLoading() {
    }

    /**
     * Removing before adding keeps the listener from being registered twice when this is called
     * repeatedly.
     */
    public void attachScrollListener() {
        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    private void observeData() {
        viewModel.getNewFeed().observe(this, this::onFeedChanged);
        viewModel.getMediaPlatformListArticle().observe(this, this::onDataLoaded);
    }

    private void applyHeaderOffset(int offset) {
        if (videoPlayerRef != null && videoPlayerRef.get() != null) {
            // The offset is added to the current top margin, so values accumulate: a top margin of
            // 0 followed by offsets of 20 and 30 ends at 50.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayerRef.get().getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + offset, lp.rightMargin, lp.bottomMargin);
            videoPlayerRef.get().setLayoutParams(lp);
        }
    }

    /**
     * Public counterpart of the pull callback: a forced refresh reloads silently, while any other
     * refresh sends the stats event labelled with selectedCateId and then requests the first page.
     */
    public void handleRefresh() {
        videoPlayer.stopPlay();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);

        if (forceRefresh) {
            forceRefresh = false;
            reloadData();
        } else {
            ClickStats.trackEvent(getActivity(), "101_cln_refresh", selectedCateId);
            startLoading();
            refresh();
        }
    }

    /**
     * 有需要创建 adapter 的可以重写该方法
     *
     * @return adapter
     */
    @SuppressWarnings("WeakerAccess")
    protected InfoAdapter createAdapter() {
        // Receives the video player so list rows can play inside it; selectedCateId is read once,
        // here.
        return new InfoAdapter(this, getActivity(), videoPlayer, selectedCateId);
    }

    private void onFeedChanged(BannerData newFeed) {
        // Missing or empty banner data leaves the current banner untouched.
        if (newFeed == null || newFeed.getData() == null || newFeed.getData().isEmpty()) {
            return;
        }

        // A previous banner still in the list is swapped in place; otherwise, as for the first
        // banner or after the list was replaced without it, the new one goes to position 0.
        if (latestFeed != null && adapter.getItems().contains(latestFeed)) {
            adapter.changeItem(latestFeed, newFeed);
        } else {
            adapter.insertItem(newFeed, 0);
        }
        latestFeed = newFeed;
    }

    private void onDataLoaded(MediaPlatformViewModel.LoadResult result) {
        // Every result ends the pending request, hides the tips and finishes the pull spinner
        // before the result type decides what to show.
        requestPending = false;
        loadingTips.hideTips();
        refreshLayout.refreshComplete();
        Items items = result.getItems();
        // 1: 加载成功, 2: 加载失败, 3: 加载完成
        switch (result.getType()) {
            case 2:
                // A failed first page shows the network error only when the list is empty, so
                // items already shown stay on screen.
                if (!result.isLoadMore()) {
                    if (adapter.getItems().isEmpty()) {
                        loadingTips.showNetError();
                        footView.showNoMore();
                    }
                } else {
                    // A failed next page offers a tap-to-retry tip, unless the adapter holds just
                    // one entry or the footer already reports that there is nothing more.
                    if (adapter.getItemCount() - 1 != 0 && !footView.isNoMore()) {
                        footView.showTip("点击重新加载", true);
                    }
                }
                break;
            case 3:
                if (!result.isLoadMore()) {
                    if (adapter.getItems().isEmpty()) {
                        loadingTips.showNoData("暂无数据");
                        footView.showNoMore();
                    }
                } else {
                    footView.showNoMore();
                }
                break;
            case 1:
                if (!result.isLoadMore()) {
                    // Saved only after a successful first page; VisibilityCheckTask measures the
                    // one-hour interval from this time.
                    RefreshTimeStore.saveRefreshTime(getActivity(), categoryId);
                    if (latestFeed != null) {
                        // setItems replaces the whole list, so the current banner is put back at
                        // index 0 first.
                        items.add(0, latestFeed);
                    }
                    adapter.setItems(items);
                } else {
                    adapter.addMoreItems(items);
                }
                if (result.hasMore()) {
                    footView.showMore(false);
                } else {
                    footView.showNoMore();
                }
                break;
        }
    }

    private void loadMore() {
        // Requests the next page of PAGE_SIZE items; requestPending is left unchanged.
        viewModel.requestListInfo(PAGE_SIZE, cateFrom, reportPosition, selectId);
    }

    private void reloadData() {
        requestPending = true;
        // Sends the same from-start request as refresh; it is the path taken when forceRefresh is
        // set.
        viewModel.requestListInfoFromStart(PAGE_SIZE, cateFrom, reportPosition, selectId);
    }

    private void getParams() {
        if (getArguments() != null) {
            // As in onCreateView, argument values overwrite any restored state; a null or empty
            // categoryId keeps its previous value.
            String categoryId = getArguments().getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(categoryId)) {
                this.categoryId = categoryId;
            }

            cateFrom = getArguments().getString(KEY_CATE_FROM);
            bannerPos = getArguments().getInt(KEY_BANNER_POS);
            reportPosition = getArguments().getString(KEY_REPORT_POSITION);
            selectId = getArguments().getString(KEY_SELECT_ID);
        }
    }

    private void refresh() {
        requestPending = true;
        viewModel.requestListInfoFromStart(PAGE_SIZE, cateFrom, reportPosition, selectId);
    }

    public static FragmentMediaPlatformList newInstance(String categoryId, int bannerPos, String cateFrom, String rp) {
        FragmentMediaPlatformList fragment = new FragmentMediaPlatformList();
        Bundle args = new Bundle();
        args.putString(KEY_CATE_ID, categoryId);
        args.putString(KEY_CATE_FROM, cateFrom);
        args.putInt(KEY_BANNER_POS, bannerPos);
        args.putString(KEY_REPORT_POSITION, rp);
        args.putString(KEY_SELECT_ID, rp);

        fragment.setArguments(args);
        return fragment;
    }

    public void detachScrollListener() {
        if (scrollListener != null && recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the video scroll listener is removed from the list; in portrait it is
        // attached again.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            detachScrollListener();
        } else {
            attachScrollListener();
        }
        videoPlayer.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate; getParams later overwrites these fields whenever
        // arguments exist.
        if (savedInstanceState != null) {
            String categoryId = savedInstanceState.getString(KEY_CATE_ID);
            if (!TextUtils.isEmpty(categoryId)) {
                this.categoryId = categoryId;
            }

            cateFrom = savedInstanceState.getString(KEY_CATE_FROM);
            bannerPos = savedInstanceState.getInt(KEY_BANNER_POS);
            reportPosition = savedInstanceState.getString(KEY_REPORT_POSITION);
            selectId = savedInstanceState.getString(KEY_SELECT_ID);
        }

        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(MediaPlatformViewModel.class);
    }

    @Override
    public void onDestroy() {
        // Releases the player, removes the scroll listener and unregisters from the EventBus,
        // undoing what initViews set up.
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ReplyTopic event) {
        if (event != null && currentPost != null && TextUtils.equals(event.tid, currentPost.getTid())) {
            try {
                // The reply count comes from the event's posts string; a non-numeric value leaves
                // the count unchanged and only prints the stack trace.
                currentPost.setPosts(Integer.parseInt(event.posts));
                adapter.notifyItem(currentPost);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoPlayer != null) {
            // Pausing stops, releases and hides the player, so no video keeps playing in the
            // background.
            VideoPlaybackHelper.pause(videoPlayer);
            videoPlayer.stopPlay();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The spinner is finished in every case except when it is refreshing while a first-page
        // request is still in flight.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else {
            if (!requestPending) {
                refreshLayout.refreshComplete();
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString(KEY_CATE_ID, categoryId);
        outState.putString(KEY_CATE_FROM, cateFrom);
        outState.putInt(KEY_BANNER_POS, bannerPos);
        outState.putString(KEY_REPORT_POSITION, reportPosition);
        outState.putString(KEY_SELECT_ID, selectId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible queues VisibilityCheckTask after 400 ms, and the task checks
            // getUserVisibleHint again when it runs.
            visibleToUser = true;
            //延迟一些执行，如果快速切换，不需要加载
            handler.postDelayed(visibilityCheck, 400);
        } else {
            visibleToUser = false;
            // Becoming hidden before the 400 ms pass cancels the queued check, so briefly passing
            // this page starts no load.
            handler.removeCallbacks(visibilityCheck);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(TopicItem currentPost) {
        // Null events are ignored, which keeps the previously stored post.
        if (currentPost != null)
            this.currentPost = currentPost;
    }

    /**
     * Decides, once the page has stayed visible for the delay, whether to reload. It does nothing
     * if the page is hidden again. If no refresh is running, it forces one when the saved refresh
     * time is over an hour old or the view model reports no position. If a refresh is running, it
     * only finishes the spinner when no first-page request is pending.
     */
    private class VisibilityCheckTask implements Runnable {

        @Override
        public void run() {
            //检查可前台显示才进行加载
            if (!getUserVisibleHint()) {
                return;
            }

            if (!refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
                // Example: 3,700,000 ms since the saved time exceeds 3,600,000 and forces a
                // reload; at 1,800,000 ms a reload happens only when viewModel.hasPosition() is
                // false.
                if (System.currentTimeMillis() - RefreshTimeStore.getRefreshTime(getActivity(), categoryId) > REFRESH_INTERVAL_MS) {
                    // forceRefresh is set before handleRefresh, so the call takes the reload path
                    // without the stats event; the loading tip is shown until onDataLoaded hides
                    // it.
                    forceRefresh = true;
                    handleRefresh();
                    loadingTips.showLoading();
                } else {
                    if (!viewModel.hasPosition()) {
                        forceRefresh = true;
                        handleRefresh();
                        loadingTips.showLoading();
                    }
                }
            } else {
                if (!requestPending) {
                    refreshLayout.refreshComplete();
                }
            }
        }
    }
}
