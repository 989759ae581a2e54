/*
 * Feed screen: a banner pager on top, a list of Information items drawn by six delegates, and a
 * footer that shows the loading state. onCreate wires the views, creates the presenter and calls
 * onRefresh. Data and footer states come in through public methods such as setRefreshData,
 * loadMoreDate, bindBanner, putUsers and the footer setters. One shared video player sits over the
 * list: it is placed over the tapped cover, moved by each scroll delta, and hidden once its row
 * scrolls out of view. It is also released on pause, refresh and destroy. The delegates call back
 * into the package-private bind methods, which fill the rows and attach click handlers. On a first
 * tap these handlers mark the item read, save it through InformationStore, and route by item type.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.RecommendListBannerPagerAdapter;
import cn.branonex.drivingtest.db.InformationStore;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.fragment.presenters.RecommendReadPresenter;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.GlideHelper.GlideImageLoader;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.ImageUtils2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.DownUpViewPager;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.indicator.PageIndicatorView;
import cn.branonex.drivingtest.widget.newvideo.ClVideoPlayerView;
import cn.branonex.drivingtest.widget.newvideo.VideoAgentListener;
import cn.branonex.drivingtest.widget.text.ForumTextView;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.ui.tab_forum.widget.VerticalImageSpan;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;
import cn.branonex.wzsearch.utils.Utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.FooterItem;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.items.ObjectItem;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendReadListAct extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener {

    public final static String TAG_SUBJECT = "tag_subject";
    public final static String TAG_SUBJECT_ID = "tag_subject_id";

    /**
     * Puts the subject as an int extra; onCreate reads it with a default of 1 and hands it to the
     * presenter.
     */
    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, RecommendReadListAct.class);
        intent.putExtra(TAG_SUBJECT, subject);
        context.startActivity(intent);
    }

    /**
     * A non-empty subjectId also blanks the toolbar title and is passed as a flag to the banner
     * pager adapter.
     */
    public static void enter(Context context, String subjectId) {
        Intent intent = new Intent(context, RecommendReadListAct.class);
        intent.putExtra(TAG_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }

    private LoadingDataTipsView loadingView;
    private SwipeRefreshLayout swipeRefreshLayout;

    // banner
    ViewPager bannerViewPager;
    /**
     * Holds the whole banner list as a single row; its bind also stores the pager in
     * bannerViewPager for loopViewPager.
     */
    ObjectItem<List<RecommendBannerModel>> bannerAdapter;

    // recycler view
    RecyclerView recyclerView;
    /**
     * Top-level adapter, filled in initAdapters in this order: banner row, information rows,
     * footer.
     */
    RecyclerDelegateAdapter adapter;

    // content
    MultiTypeItem<Information> informationAdapter;

    // data
    RecommendReadPresenter presenter;
    /**
     * Saves an item's read state and bumped view count the first time it is tapped.
     */
    InformationStore informationStore;
    private DisplayImageOptions imageOptions;
    private String currentTid;
    /**
     * Screen y of the list's top, measured on the first playVideo; 0 means not yet measured, so it
     * is measured again.
     */
    private int listOffsetTop;
    /**
     * Author info by uid, merged in by putUsers and read by bindInfoItem for non-official items.
     */
    private Map<String, UserInfo> userInfos = new HashMap<>();
    /**
     * Set by onRefresh so that the next banner bind builds a fresh pager adapter from the new
     * list.
     */
    private boolean bannerNeedReset = false;
    private ClVideoPlayerView videoPlayer;
    /**
     * bindInfoItem shows the main_info_last marker on the item whose tid equals this value.
     */
    private String lastId;
    private Drawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    private String subjectId;

    /**
     * Order matters here: the player and the presenter must exist before onRefresh, which pauses
     * the player and calls presenter.refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_read_list);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingView = findViewById(R.id.loading_progress);
        subjectId = getIntent().getStringExtra(TAG_SUBJECT_ID);
        // No subjectId gives the fixed title; a subject screen starts with an empty title.
        setTitle(TextUtils.isEmpty(subjectId) ? "资讯阅读" : "");

        initRecyclerView();
        initParams();
        initVideoPlayer();
        initSwipeRefresh();

        // The subject extra defaults to 1 when the screen was opened with a subjectId.
        presenter = new RecommendReadPresenter(this, getIntent().getIntExtra(TAG_SUBJECT, 1), subjectId);

        showLoadingDialog();
        onRefresh();
    }

    /**
     * The player is released and the presenter destroyed before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Stops and hides the inline player, so coming back shows only covers with no stale overlay.
     */
    @Override
    public void onPause() {
        super.onPause();
        videoPlayer.pause();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes configuration changes on to the player.
        videoPlayer.onConfigurationChanged(newConfig);
    }

    private void initVideoPlayer() {
        videoPlayer = $(R.id.main_video_player);
        videoPlayer.setAgentListener(new VideoAgentListener() {
            @Override
            public void play() {

            }

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {
            }

            @Override
            public void release() {

            }
        });
    }

    /**
     * A pull-to-refresh gesture calls onRefresh on this activity.
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout = $(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue_normal);
    }

    private void initRecyclerView() {
        recyclerView = $(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerDelegateAdapter(this);
        recyclerView.setAdapter(adapter);

        // Must run after setAdapter, because the items are registered on the adapter created just
        // above.
        initAdapters();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more when the list stops at, or is dragged at, its bottom edge; the drag
                // case also covers lists too short to scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (!recyclerBottomCanScroll()) {
                        presenter.loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shifts the overlay player's top margin by -dy so it follows the content; for
                // example, dy 30 moves it up 30 px.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoPlayer.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin - dy, params.rightMargin, params.bottomMargin);
                videoPlayer.setLayoutParams(params);
                int pos = videoPlayer.getPos();
                // A position of -1 means the player holds no item, so there is nothing to hide.
                if (pos == -1) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Scrolling down past the playing row (first visible beyond pos) or up past it
                // (last visible before pos) stops and hides the player.
                if (dy > 0) {
                    if (linearLayoutManager.findFirstVisibleItemPosition() > pos) {
                        videoPlayer.release();
                        videoPlayer.setVisibility(View.GONE);
                    }
                } else {
                    if (linearLayoutManager.findLastVisibleItemPosition() < pos) {
                        videoPlayer.release();
                        videoPlayer.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Rebinds every row; used by setRefreshData and bindBanner.
     */
    private synchronized void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void initAdapters() {
        // The banner's bind runs on every rebind of the row, so the expensive setup below is
        // guarded.
        bannerAdapter = new ObjectItem<List<RecommendBannerModel>>(R.layout.layout_widget_recommend_banner1, 1) {
            @Override
            protected void bind(final ViewHolder holder, int totalIndex, int layoutPosition, List<RecommendBannerModel> dataList) {
                final DownUpViewPager viewPager = holder.getView(R.id.recommend_banner_view_pager);
                final PageIndicatorView pageIndicatorView = holder.getView(R.id.pageIndicatorView);

                bannerViewPager = viewPager;

                // A null list counts as 0 banners.
                int dataCount = dataList == null ? 0 : dataList.size();

                // An empty banner collapses to 1 px rather than GONE. Otherwise its height is
                // 21.3% of the screen width; for example, 1080 px gives 230 px.
                if (dataCount == 0) {
                    holder.itemView.getLayoutParams().height = 1;
                    holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
                } else {
                    holder.itemView.getLayoutParams().height = (int) (getResources().getDisplayMetrics().widthPixels * 0.213f);
                    holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
                }

                // The pager adapter is rebuilt only on first bind or after a refresh, and only
                // with data. Plain rebinds during scrolling keep the current page and loop.
                if ((bannerNeedReset || viewPager.getAdapter() == null) && dataCount != 0) {
                    bannerNeedReset = false;
                    viewPager.setAdapter(new RecommendListBannerPagerAdapter(RecommendReadListAct.this, dataList, !TextUtils.isEmpty(subjectId)));
                    final int bannerCount = dataCount;
                    // Auto-looping pauses while a finger is down and resumes on release, but only
                    // with two or more pages, captured when the adapter was built.
                    viewPager.setDownUpViewPagerTouchListener(new DownUpViewPager.TouchListener() {
                        @Override
                        public void onTouchDown() {
                            if (bannerCount > 1) {
                                presenter.stopBannerLoop();
                            }
                        }

                        @Override
                        public void onTouchUp() {
                            if (bannerCount > 1) {
                                presenter.startBannerLoop();
                            }
                        }
                    });
                    if (dataCount > 1) {
                        presenter.startBannerLoop();
                    }

                    // The indicator is reattached and the pager reset to the first page whenever a
                    // new adapter is set.
                    pageIndicatorView.setViewPager(viewPager);
                    viewPager.setCurrentItem(0);
                }
                // Count and visibility update on every bind; INVISIBLE keeps the indicator's space
                // when there are 0 or 1 pages.
                pageIndicatorView.setCount(dataCount);
                pageIndicatorView.setVisibility(dataCount <= 1 ? View.INVISIBLE : View.VISIBLE);
            }
        };
        adapter.registerItem(bannerAdapter);

        // The six match rules split every item whose viewType is not TYPE_BIG_VIDEO into exactly
        // one kind. content_type 1 splits by show_type into small or big video. Otherwise type "4"
        // gives the big image; the rest split by image count: none, 1–2, or 3 or more.
        informationAdapter = new MultiTypeItem<Information>();
        informationAdapter
                .addDelegate(new SingleImageItem(this, informationAdapter, R.layout.layout_widget_recommend_oneimage))           // 单图
                .addDelegate(new ThreeImageItem(this, informationAdapter, R.layout.layout_widget_recommend_threeimage))      // 三图
                .addDelegate(new SingleBigImageItem(this, informationAdapter, R.layout.layout_widget_recommend_single_big_img))         // 单大图
                .addDelegate(new TextOnlyItem(this, informationAdapter, R.layout.layout_widget_recommend_noimage))        // 纯文本
                .addDelegate(new BigVideoItem(this, informationAdapter, R.layout.layout_recommend_big_video))
                .addDelegate(new SmallVideoItem(this, informationAdapter, R.layout.layout_widget_recommend_small_video));

        adapter.registerItem(informationAdapter)
                .registerItem(new FooterItem(R.layout.activity_recommend_list_footer) {

                    int footerColor = Color.parseColor("#f5f6f7");

                    @Override
                    protected void bind(ViewHolder holder) {
                        // The footer hides when the adapter reports no items.
                        holder.itemView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        // Tapping the footer retries or continues loading.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                presenter.loadMore();
                            }
                        });
                    }

                    @Override
                    public FooterState createFooterState() {
                        // Each of the four states sets the footer text, shows the spinner only
                        // while loading, and repaints the shared grey background.
                        return new FooterState() {
                            @Override
                            public void onError(ViewHolder holder) {
                                holder.setText(R.id.footer_tv, "网络异常")
                                        .setVisibility(R.id.footer_progress, View.GONE)
                                        .itemView.setBackgroundColor(footerColor);
                            }

                            @Override
                            public void onLoading(ViewHolder holder) {
                                holder.setText(R.id.footer_tv, "努力加载中")
                                        .setVisibility(R.id.footer_progress, View.VISIBLE)
                                        .itemView.setBackgroundColor(footerColor);
                            }

                            @Override
                            public void onNoMore(ViewHolder holder) {
                                holder.setText(R.id.footer_tv, "没有更多了")
                                        .setVisibility(R.id.footer_progress, View.GONE)
                                        .itemView.setBackgroundColor(footerColor);
                            }

                            @Override
                            public void onIdle(ViewHolder holder) {
                                holder.setText(R.id.footer_tv, "上拉加载更多")
                                        .setVisibility(R.id.footer_progress, View.GONE)
                                        .itemView.setBackgroundColor(footerColor);
                            }
                        };
                    }
                });
    }

    private void initParams() {
        // Image options used only for the big video cover. The same grey shows while loading, for
        // empty URLs and on failure, and RGB_565 stores pixels without alpha.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(0xffe9e9e9))
                .showImageForEmptyUri(new ColorDrawable(0xffe9e9e9))
                .showImageOnFail(new ColorDrawable(0xffe9e9e9))
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        informationStore = new InformationStore(this);
    }

    /************************
     * func
     ***********************/

    public void bindBanner(ArrayList<RecommendBannerModel> list) {
        // A null list is ignored and the current banner stays; an empty list is stored and
        // collapses the banner row on rebind.
        if (list != null) {
            bannerAdapter.setData(list);
            refreshAdapter();
        }
    }

    public void setTid(String tid) {
        this.currentTid = tid;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    /**
     * False once the list is at its bottom, which is what triggers loadMore in the scroll
     * listener.
     */
    public boolean recyclerBottomCanScroll() {
        return ViewCompat.canScrollVertically(recyclerView, 1);
    }

    public boolean recyclerTopCanScroll() {
        return ViewCompat.canScrollVertically(recyclerView, -1);
    }

    public void setRefreshData(List<Information> list) {
        // Replaces all information items; loadMoreDate below appends instead.
        informationAdapter.setData(list);
        refreshAdapter();
    }

    public void loadMoreDate(List<Information> list) {
        informationAdapter.addData(list);
        adapter.notifyDataSetChanged();
    }

    public void footerLoading() {
        adapter.setFooterStatusLoading();
    }

    public void footerLoadComplete() {
        adapter.setFooterStatusLoadMore();
    }

    public void footerNoMore() {
        adapter.setFooterStatusNoMore();
    }

    public void footerLoadError() {
        adapter.setFooterStatusLoadError();
    }

    public void footerLoadGone() {
        adapter.setFooterStatusGone();
    }

    public int getFooterStatus() {
        return adapter.getFooterStatus();
    }

    /**
     * Moves the banner one page forward and wraps to the first page. For example, with 3 pages at
     * index 2, next is 3, which becomes 0 and jumps without animation. Nothing happens without an
     * adapter or with a single page.
     */
    public void loopViewPager() {
        if (bannerViewPager != null && bannerViewPager.getAdapter() != null && bannerViewPager.getAdapter().getCount() > 1) {
            int next = bannerViewPager.getCurrentItem() + 1;
            if (next >= bannerViewPager.getAdapter().getCount()) {
                next = 0;
            }
            bannerViewPager.setCurrentItem(next, next != 0);
        }
    }

    @Override
    public void onRefresh() {
        // Marks the banner for a rebuild and stops the player before reloading, because row
        // positions may change.
        bannerNeedReset = true;

        videoPlayer.pause();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);

        presenter.refresh();
    }

    @Override
    public void dismissLoadingDialog() {
        // Hides the loading overlay and also ends the pull-to-refresh spinner.
        loadingView.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);
    }

    public void showNoNet() {
        loadingView.showNoNet();
    }

    @Override
    public void showLoadingDialog() {
        loadingView.setVisibility(View.VISIBLE);
    }

    public void noData() {
        loadingView.showNoData("啊哦～没有资讯");
    }

    public void toast(String msg) {
        if (!TextUtils.isEmpty(msg))
            ToastUtils2.show(msg);
    }

    public void putUsers(Map<String, UserInfo> usersMap) {
        if (usersMap != null) {
            // Entries for an existing uid are overwritten; a null map is ignored.
            userInfos.putAll(usersMap);
        }
    }

    public void setBannerItem(List<RecommendBannerModel> list) {
        // Unlike bindBanner, this also accepts null, which collapses the banner row.
        bannerAdapter.setData(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * 视频
     *
     * @param clickView     中间的播放按钮；如果是直接点击图片，则为null。
     * @param clickActionIv 视频图片
     * @param position      点击的位置
     * @param positionAtAll 在整个列表中的位置
     */
    public void playVideo(View clickView, View clickActionIv, int position, int positionAtAll) {
        // position indexes the information data only, while positionAtAll is the row's position in
        // the whole list and is what the player receives.
        Information information = informationAdapter.getData().get(position);
        List<String> imgs = information.getImgs();
        List<String> video = information.getVideo();
        // Items without a video open the detail page instead of playing.
        if (video != null && !video.isEmpty()) {
            String videoUrl = video.get(0);

            // A tap on the cover itself (clickView null) while the player holds another URL opens
            // the detail page; a tap on the play icon always plays inline.
            if (videoPlayer != null && clickView == null && !TextUtils.equals(videoPlayer.getUrl(), video.get(0))) {
                InformationDetailActivity.enterActivity(clickActionIv.getContext(), information.getInfo_tid(), information.tid, true);
                return;
            }

            // 获取点击时候的准确的视频图片位置
            int[] location = new int[2];
            clickActionIv.getLocationOnScreen(location);

            // 距离顶部高度
            if (listOffsetTop == 0) {
                int[] listLocation = new int[2];
                recyclerView.getLocationOnScreen(listLocation);
                listOffsetTop = listLocation[1];
            }
            // Converts the cover's screen y into a y relative to the list. For example, a cover at
            // 600 with the list at 200 gives 400.
            location[1] -= listOffsetTop;
            // The title falls back from the item title to the topic title and then to the topic
            // content.
            String title = information.getTitle();
            if (information.getTopic() != null) {
                if (TextUtils.isEmpty(title)) {
                    title = information.getTopic().getTitle();
                }
                if (TextUtils.isEmpty(title)) {
                    title = information.getTopic().getContent();
                }
            }

            if (videoPlayer != null) {
                // The first image is used as the poster, or an empty string when there are no
                // images.
                if (imgs != null && !imgs.isEmpty()) {
                    videoPlayer.play((ImageView) clickActionIv, location, videoUrl, imgs.get(0), title, positionAtAll, true);
                } else {
                    videoPlayer.play((ImageView) clickActionIv, location, videoUrl, "", title, positionAtAll, true);
                }
            }
        } else {
            InformationDetailActivity.enterActivity(clickActionIv.getContext(), information.getInfo_tid(), information.tid, true);
        }
    }

    /**
     * TYPE_BIG_VIDEO is both the viewType that every delegate skips and the click mode that makes
     * type-1 taps call enterVideo.
     */
    public static final int TYPE_SMALL_VIDEO = 9;
    public static final int TYPE_BIG_VIDEO = 10;

    void bindTextOnly(ViewHolder holder, int position, final Information bean) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(bean.title);
        holder.setText(R.id.tv_recommend_read0_author, bean.src_name);
        holder.setVisibility(R.id.ll_is_original, bean.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? View.VISIBLE : View.GONE);
        // -111 is simply not TYPE_BIG_VIDEO, so type-1 taps open the detail page.
        bindCommonItem(bean, holder, position, -111);
    }

    /**
     * Binds the main_info_* card layout. listCount hides the bottom divider on the last card; for
     * example, 20 items hide it at position 19.
     */
    void bindBigVideo(final ViewHolder holder, final int position, final int positionAtAll, int listCount, int onlyOneChild) {
        Information information = informationAdapter.getData().get(position);

        holder.setVisibility(R.id.ll_is_original, information.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, information.is_hot == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.bottom_line, position == listCount - 1 ? View.INVISIBLE : View.VISIBLE);

        bindInfoItem(information, holder, position, onlyOneChild);

        List<String> imgs = information.getImgs();

        if (imgs != null && !imgs.isEmpty()) {
            String coverUrl = imgs.get(0);
            float radio = 16f;
            // Sets the cover to 16:9 of the screen width; for example, 1080 / 16 × 9 = 607.5,
            // stored as 607.
            float newHeight = getResources().getDisplayMetrics().widthPixels / radio * 9f;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.getView(R.id.main_info_video_img).getLayoutParams();
            lp.height = (int) newHeight;
            holder.getView(R.id.main_info_video_img).setLayoutParams(lp);
            ImageLoader.getInstance().displayImage(coverUrl, holder.getImageView(R.id.main_info_video_img), imageOptions);
        }

        // The cover passes null as clickView, so playVideo may open the detail page; the play icon
        // passes itself and always plays.
        holder.getView(R.id.main_info_video_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(null, v, position, positionAtAll);
            }
        });
        holder.getView(R.id.main_info_video_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(v, holder.getView(R.id.main_info_video_img), position, positionAtAll);
            }
        });

        // With video enabled, the cover and the play icon are shown. With it disabled, both are
        // GONE.
        if (Utils.getVideoVisibly()) {
            if (holder.getView(R.id.main_info_video_img).getVisibility() != View.VISIBLE) {
                holder.getView(R.id.main_info_video_img).setVisibility(View.VISIBLE);
            }
            if (holder.getView(R.id.main_info_video_icon).getVisibility() != View.VISIBLE) {
                holder.getView(R.id.main_info_video_icon).setVisibility(View.VISIBLE);
            }
        } else {
            holder.getView(R.id.main_info_video_img).setVisibility(View.GONE);
            holder.getView(R.id.main_info_video_icon).setVisibility(View.GONE);
        }

    }

    /**
     * Fills the title, source, last-read marker and tap routing for the main_info_* layout; an
     * empty title is GONE here.
     */
    private void bindInfoItem(final Information bean, final ViewHolder holder, final int position, final int onlyOneChild) {
        String title = bean.getTitle();

        if (bean.getTopic() != null) {
            if (TextUtils.isEmpty(title)) {
                title = bean.getTopic().getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = bean.getTopic().getContent();
            }
        }

        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.main_info_title, title)
                    .setVisibility(R.id.main_info_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.main_info_title, View.GONE);
        }

        // Read items get a grey title and unread ones a darker title; the tap handler greys it at
        // once without a rebind.
        holder.getTextView(R.id.main_info_title)
                .setTextColor(Color.parseColor(bean.isRead() ? "#999999" : "#444444"));
        holder.getTextView(R.id.main_info_src_tv).getPaint().setFakeBoldText(false);
        holder.setText(R.id.main_info_src_tv, bean.getSrc_name() == null ? "" : bean.getSrc_name());

        // Both count views end up GONE; the views text still holds the formatted view_count, or
        // "0" when empty.
        String replyCount = bean.getView_count();
        ContentUtils.parseInt(replyCount, 0);
        holder.setVisibility(R.id.main_info_reply_tv, View.GONE)
                .setVisibility(R.id.main_info_views_tv, View.GONE);
        holder.setText(R.id.main_info_views_tv,
                TextUtils.isEmpty(bean.getView_count()) ? "0" : StringUtils.formatCount(bean.getView_count()));

        if (bean.getTopic() != null) {
            replyCount = bean.getTopic().getPosts();
            ContentUtils.parseInt(replyCount, 0);
        }

        // The marker shows only when lastId is set, matches this tid, and the row is not the first
        // one.
        holder.setVisibility(R.id.main_info_last, position == 0 || TextUtils.isEmpty(lastId) || !TextUtils.equals(lastId, bean.getTid()) ? View.GONE : View.VISIBLE);
        holder.getView(R.id.main_info_last).setOnClickListener(RecommendReadListAct.this);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(RecommendReadListAct.this, "716_recommend_zixun_list", "资讯");

                final int type = StringUtils.toInt(bean.getType());
                // Only the first tap raises view_count by one, e.g. "12" to "13". A non-numeric
                // count is left as is, because the exception is swallowed, yet the item is still
                // marked read and saved.
                if (!bean.isRead()) {
                    try {
                        int count = TextUtils.isEmpty(bean.getView_count()) ? 0 : Integer.valueOf(bean.getView_count());
                        bean.setView_count(String.valueOf(count + 1));
                    } catch (Throwable e) {
                    }
                    bean.setRead(true);
                    informationStore.update(bean);
                    holder.getTextView(R.id.main_info_title).setTextColor(Color.parseColor("#999999"));
                }
                // Routing by type: 2 opens the question page when there is a topic; 1 opens the
                // video or the detail page; 3 and 4 open src_url in WebActivity; any other type
                // does nothing.
                if (type == 2) {
                    if (bean.getTopic() != null) {
                        int feedType = StringUtils.toInt(bean.getTopic().getType());
                        // The flag is true only when bit 0x100 of the topic type is clear. For
                        // example, 0x101 gives false; this is the same bit that bindCommonItem
                        // uses for the ask icon.
                        QuestionDetailActivity.enter(RecommendReadListAct.this, bean.getTopic().getTid(), bean.getTopic().getFid(), (feedType & 0x100) != 256);
                    }
                } else if (type == 1) {
                    if (onlyOneChild == TYPE_BIG_VIDEO) {
                        RecommendReadListAct.this.enterVideo(v, position);
                    } else {
                        RecommendReadListAct.this.setTid(bean.getTid());
                        InformationDetailActivity.enterActivity(v.getContext(), bean.getInfo_tid(), bean.tid, true);
                    }
                } else if (type == 3 || type == 4) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", bean.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });

        // By default the title shows up to 3 lines with no ellipsis. A non-official item with a
        // known author gets 2 lines with an end ellipsis and the author's name as its source.
        if (holder.getView(R.id.main_info_title) != null) {
            holder.getTextView(R.id.main_info_title).setMaxLines(3);
            holder.getTextView(R.id.main_info_title).setEllipsize(null);
            holder.getTextView(R.id.main_info_src_tv).setTextColor(getResources().getColor(R.color.forum_999_black));
            if (bean.getOfficial() == 0) {
                UserInfo user = userInfos.get(bean.getUid());
                if (user != null) {
                    holder.getTextView(R.id.main_info_title).setMaxLines(2);
                    holder.getTextView(R.id.main_info_title).setEllipsize(TextUtils.TruncateAt.END);
                    holder.setText(R.id.main_info_src_tv, user.getBeizName());
                    int color = Color.parseColor(bean.isRead() ? "#999999" : "#333333");
                    holder.getTextView(R.id.main_info_src_tv)
                            .setTextColor(color);
                }
            }
        }
    }

    private void bindVideoCard(final ViewHolder holder, final int position, final int positionAtAll, Information item) {
        holder.setText(R.id.tv_recommend_read0_title, item.title)
                .setText(R.id.tv_recommend_read0_author, item.src_name);

        holder.setVisibility(R.id.ll_is_original, item.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, item.is_hot == 1 ? View.VISIBLE : View.GONE);

        if (item.getImgs() != null && !item.getImgs().isEmpty() && !isActivityDead()) {
            GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(0), holder.getImageView(R.id.img_recommend_video_bg));
        }

        holder.getView(R.id.img_recommend_video_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(v, holder.getView(R.id.main_info_video_img), position, positionAtAll);
            }
        });

        holder.getView(R.id.img_recommend_video_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(null, holder.getView(R.id.main_info_video_img), position, positionAtAll);
            }
        });
    }

    /**
     * The duration label comes from the first video URL; an item without video gets an empty
     * label.
     */
    void bindSmallVideo(ViewHolder holder, int position, final Information item) {
        List<String> allVideos = item.getVideo();
        if (allVideos != null && !allVideos.isEmpty()) {
            String videoUrl = allVideos.get(0);
            holder.setText(R.id.tv_video_time, ScoreUtils.formatDuration(ImageUrlBuilder.getDuration(videoUrl)));
        } else {
            holder.setText(R.id.tv_video_time, "");
        }

        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(item.title);
        holder.setText(R.id.tv_recommend_read0_author, item.src_name);
        holder.setVisibility(R.id.ll_is_original, item.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, item.is_hot == 1 ? View.VISIBLE : View.GONE);

        // The cover loads only while isActivityDead() reports false.
        if (item.getImgs() != null && item.getImgs().size() > 0 && !isActivityDead()) {
            GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(0), holder.getImageView(R.id.img_recommend_read1));
        }
        // TYPE_SMALL_VIDEO is not TYPE_BIG_VIDEO, so type-1 taps open the detail page.
        bindCommonItem(item, holder, position, TYPE_SMALL_VIDEO);
    }

    void bindSingleImage(ViewHolder holder, int position, final Information item) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(item.title);
        holder.setText(R.id.tv_recommend_read0_author, item.src_name);

        holder.setVisibility(R.id.ll_is_original, item.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, item.is_hot == 1 ? View.VISIBLE : View.GONE);

        if (item.getImgs() != null && item.getImgs().size() > 0 && !isActivityDead()) {
            GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(0), holder.getImageView(R.id.img_recommend_read1));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationDetailActivity.enterActivity(RecommendReadListAct.this, item.getInfo_tid(), item.tid, true);
            }
        });

        bindCommonItem(item, holder, position, -111);
    }

    void bindMultiImage(ViewHolder holder, int position, final Information item) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(item.title);
        holder.setText(R.id.tv_recommend_read0_author, item.src_name);

        holder.setVisibility(R.id.ll_is_original, item.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, item.is_hot == 1 ? View.VISIBLE : View.GONE);

        // Loads up to three covers; extra images are ignored, for example 5 images load indexes
        // 0–2.
        if (item.getImgs() != null && item.getImgs().size() > 0 && !isActivityDead()) {
            GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(0), holder.getImageView(R.id.img_recommend_read3_1));
            if (item.getImgs().size() > 1) {
                GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(1), holder.getImageView(R.id.img_recommend_read3_2));
            }
            if (item.getImgs().size() > 2) {
                GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(2), holder.getImageView(R.id.img_recommend_read3_3));
            }
        }

        bindCommonItem(item, holder, position, -111);
    }

    void bindSingleBigImage(ViewHolder holder, int position, final Information item) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(item.title);
        holder.setText(R.id.tv_recommend_read0_author, item.src_name);

        // This layout shares the video card's play icon, which is hidden for a plain big image.
        holder.setVisibility(R.id.img_recommend_video_on, View.GONE);
        holder.setVisibility(R.id.ll_is_original, item.is_original == 1 ? View.VISIBLE : View.GONE);
        holder.setVisibility(R.id.ll_is_hot, item.is_hot == 1 ? View.VISIBLE : View.GONE);

        if (item.getImgs() != null && item.getImgs().size() > 0 && !isActivityDead()) {
            GlideImageLoader.getInstance().load(RecommendReadListAct.this, item.getImgs().get(0), holder.getImageView(R.id.img_recommend_video_bg));
        }
        bindCommonItem(item, holder, position, -111);
    }

    /**
     * Shared tail for the tv_recommend_read0_* layouts: title fallback, topic media, source line,
     * read colour and tap routing. An empty title is INVISIBLE here so the row keeps its height.
     */
    private void bindCommonItem(final Information bean, final ViewHolder holder, final int position, final int onlyOneChild) {
        String title = bean.getTitle();
        if (bean.getTopic() != null) {
            if (TextUtils.isEmpty(title)) {
                title = bean.getTopic().getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = bean.getTopic().getContent();
            }
        }

        if (!TextUtils.isEmpty(title)) {
            ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(title);
            holder.setVisibility(R.id.tv_recommend_read0_title, View.VISIBLE);
            if (bean.getTopic() != null) {
                // Topics with bit 0x100 set in their type get the ask icon in front of the title.
                if ((StringUtils.toInt(bean.getTopic().getType()) & 0x100) == 256) {
                    RichTextExtra.addImageFirst(holder.getTextView(R.id.tv_recommend_read0_title), R.drawable.ic_ask_new);
                }
            }
        } else {
            holder.setVisibility(R.id.tv_recommend_read0_title, View.INVISIBLE);
        }

        handleTopicImageAndVideo(bean.getTopic(), holder);

        // 资讯站内 主题的来源单独处理；
        if (StringUtils.toInt(bean.getType()) == 2 && bean.getTopic() != null) {
            String paddedSrcName = bean.src_name + "   ";
            final int topicType = StringUtils.toInt(bean.getTopic().getType());
            SpannableStringBuilder sb = new SpannableStringBuilder(bean.src_name);

            // Example with src_name "AB" and 7 posts: the text becomes " AB   7个回答" after the
            // leading space is inserted. The span [5, 6) then turns the third space before the
            // count into the reply icon, because the inserted space shifts paddedSrcName's length
            // by one.
            if ((topicType & 0x100) == 256) {
                sb.append("   " + (TextUtils.isEmpty(bean.getTopic().getPosts()) ? "0" : bean.getTopic().getPosts()) + "个回答");
                Drawable replyIcon = getResources().getDrawable(R.drawable.forum_generic_reply_btnblue_icon_gray_dratetia);
                replyIcon.setBounds(0, 0, replyIcon.getIntrinsicWidth(), replyIcon.getIntrinsicHeight());

                VerticalImageSpan span = new VerticalImageSpan(replyIcon);
                sb.insert(0, " ");
                sb.setSpan(span, paddedSrcName.length(), paddedSrcName.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.getTextView(R.id.tv_recommend_read0_author).setText(sb, TextView.BufferType.SPANNABLE);
        }

        holder.getTextView(R.id.tv_recommend_read0_title)
                .setTextColor(Color.parseColor(bean.isRead() ? "#999999" : "#444444"));

        // Same routing as bindInfoItem, except that type 1 does not call setTid before opening the
        // detail page.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(RecommendReadListAct.this, "716_recommend_zixun_list", "资讯");
                final int type = StringUtils.toInt(bean.getType());
                if (!bean.isRead()) {
                    try {
                        int count = TextUtils.isEmpty(bean.getView_count()) ? 0 : Integer.valueOf(bean.getView_count());
                        bean.setView_count(String.valueOf(count + 1));
                    } catch (Throwable e) {
                    }
                    bean.setRead(true);
                    informationStore.update(bean);
                    holder.getTextView(R.id.tv_recommend_read0_title).setTextColor(Color.parseColor("#999999"));
                }

                if (type == 1) {
                    if (onlyOneChild == TYPE_BIG_VIDEO) {
                        RecommendReadListAct.this.enterVideo(v, position);
                    } else {
                        InformationDetailActivity.enterActivity(v.getContext(), bean.getInfo_tid(), bean.tid, true);
                    }
                } else if (type == 2) {
                    if (bean.getTopic() != null) {
                        int feedType = StringUtils.toInt(bean.getTopic().getType());
                        QuestionDetailActivity.enter(RecommendReadListAct.this, bean.getTopic().getTid(), bean.getTopic().getFid(), (feedType & 0x100) != 256);
                    }
                } else if (type == 3 || type == 4) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", bean.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public void handleTopicImageAndVideo(final ForumTopicModel bean, final ViewHolder holder) {
        // Does nothing for layouts without the topic media frame.
        if (holder.getView(R.id.fl_recommend_read10) != null) {
            if (bean == null) {
                holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
            } else {
                List<ImageModel> imageModels = bean.getImg();
                String imgUrl = "";

                // Images take priority, then short videos, then long videos, and the first entry
                // with a non-empty URL is used. A non-empty image list decides alone, so the frame
                // hides if none of its entries has a URL.
                if (imageModels != null && bean.getImg().size() > 0) {
                    for (ImageModel imageModel : bean.getImg()) {
                        if (imageModel != null && StringUtils.isNotEmpty(imageModel.getUrl())) {
                            imgUrl = imageModel.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(imgUrl)) {
                        // Image previews hide the play badge; the video branches below show it and
                        // load a thumbnail from the video URL.
                        holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                                .setVisibility(R.id.view_video_bg, View.GONE)
                                .setVisibility(R.id.tv_video_time, View.GONE)
                                .setVisibility(R.id.img_video_start, View.GONE);
                        GlideImageLoader.getInstance().load(RecommendReadListAct.this, imgUrl, holder.getImageView(R.id.img_recommend_read1));
                    } else {
                        holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
                    }
                } else if (bean.getShort_video() != null && bean.getShort_video().size() > 0) {
                    for (TopicVideo topicVideo : bean.getShort_video()) {
                        if (topicVideo != null && StringUtils.isNotEmpty(topicVideo.getUrl())) {
                            imgUrl = topicVideo.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(imgUrl)) {
                        holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                                .setVisibility(R.id.view_video_bg, View.GONE)
                                .setVisibility(R.id.tv_video_time, View.GONE)
                                .setVisibility(R.id.img_video_start, View.VISIBLE);
                        ImageUtils2.loadVideoThumb(imgUrl, holder.getImageView(R.id.img_recommend_read1));
                    } else {
                        holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
                    }
                } else if (bean.getLong_video() != null && bean.getLong_video().size() > 0) {
                    for (TopicVideo topicVideo : bean.getLong_video()) {
                        if (topicVideo != null && StringUtils.isNotEmpty(topicVideo.getUrl())) {
                            imgUrl = topicVideo.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(imgUrl)) {
                        holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                                .setVisibility(R.id.view_video_bg, View.GONE)
                                .setVisibility(R.id.tv_video_time, View.GONE)
                                .setVisibility(R.id.img_video_start, View.VISIBLE);
                        ImageUtils2.loadVideoThumb(imgUrl, holder.getImageView(R.id.img_recommend_read1));
                    } else {
                        holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
                    }
                } else {
                    holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
                }
            }
        }
    }

    /**
     * Records the tid, then opens the detail page; passing the player's current position there
     * lets playback continue.
     */
    public void enterVideo(View v, int pos) {
        Information item = informationAdapter.getData().get(pos);
        if (item != null) {
            currentTid = item.getTid();
        }
        if (videoPlayer != null) {
            // v is the tapped row, so its adapter position is compared with the row the player is
            // on.
            if (videoPlayer.getPos() == recyclerView.getChildAdapterPosition(v)) {
                InformationDetailActivity.enterActivity(v.getContext(), item.getInfo_tid(), item.tid, videoPlayer.getCurrentPosition(), true);
            } else {
                InformationDetailActivity.enterActivity(v.getContext(), item.getInfo_tid(), item.tid, true);
            }
        }
    }
}
