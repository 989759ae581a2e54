/*
 * Fetches related topics for an id over the network, optionally puts an ad entry first, and shows
 * them in a RecyclerView that does not take part in nested scrolling. initView builds the adapter
 * and its row delegates; loadRecommend stores the ad flag and starts the request, whose callback
 * hides the view on failure or empty data and otherwise hands the list to itemTypes. The delegates
 * call back into the package-private bind methods here, which fill a row and then pass it to
 * bindReadItem or bindMainInfoItem for title fallback, read state and click routing. Read marks
 * are set on the Information objects in the list and persisted through readStore.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.db.InformationStore;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.manager.VipSubjectStageAgent;
import cn.branonex.drivingtest.model.HotRecommendListModel;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSingleActivity;
import cn.branonex.drivingtest.utils.AdSwitchUtils;
import cn.branonex.drivingtest.utils.NumberUtils;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.ImageUtils2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.ui.tab_forum.widget.VerticalImageSpan;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;
import cn.branonex.wzsearch.utils.Utils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Objects;

/**
 * Shows a list of related articles under a detail page. Each row's layout is picked by whichever
 * registered delegate's matches() accepts the item, so those predicates must stay mutually exclusive.
 */
public class HotRecommendView extends LinearLayout {

    /**
     * Also the target of the jump-to-top marker's click in bindMainInfoItem.
     */
    private RecyclerView recyclerView;
    /**
     * Grey placeholders and caching for the ImageLoader call in bindBigVideo; every other row
     * loads images through Glide.
     */
    private DisplayImageOptions imageOptions;
    /**
     * Persists read marks; both click handlers call markRead right after info.setRead(true).
     */
    InformationStore readStore;
    /**
     * Package-visible because BigVideoDelegate reads getItemCount() from it; bindMainInfoItem's
     * click handler also calls notifyItemChanged on it.
     */
    RecyclerDelegateAdapter adapter;
    /**
     * Holds the delegates and the current data list; bindBigVideo fetches its row from getData()
     * by position.
     */
    public MultiTypeItem<Information> itemTypes;
    /**
     * Written by loadRecommend and read later inside the response callback, so a second
     * loadRecommend before the first reply arrives changes the flag that reply sees.
     */
    private boolean showAd;

    /**
     * Compared with each big-video item's tid to decide whether the jump-to-top marker shows; null
     * or empty keeps the marker hidden.
     */
    private String lastTid;
    private static final int BIG_VIDEO_TYPE = 6;

    /**
     * Every constructor ends in initView, so the list is ready whichever one layout inflation
     * uses.
     */
    public HotRecommendView(Context context) {
        super(context);
        initView(context);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotRecommendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HotRecommendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The colour 0xffe9e9e9 fills the loading, empty-URI and failed states; RGB_565 uses two bytes
     * per pixel instead of ARGB_8888's four.
     */
    private void initView(Context context) {
        readStore = new InformationStore(context);
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(0xffe9e9e9))
                .showImageForEmptyUri(new ColorDrawable(0xffe9e9e9))
                .showImageOnFail(new ColorDrawable(0xffe9e9e9))
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Inflating with this view as root attaches layout_hotrecommend's children directly, so
        // findViewById below can reach recyclerView.
        LayoutInflater.from(context).inflate(R.layout.layout_hotrecommend, this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // initDelegates must run before setAdapter because it creates adapter; reversing the order
        // would pass null.
        initDelegates();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    //初始化绑定布局去渲染数据
    private void initDelegates() {
        // The matches() predicates split non-ad items by content_type, show_type, type and image
        // count, so exactly one of the six content delegates accepts each one.
        adapter = new RecyclerDelegateAdapter(getContext());
        itemTypes = new MultiTypeItem<>();
        //单张图片布局
        itemTypes.addDelegate(new SingleImageDelegate(this, itemTypes, R.layout.layout_widget_recommend_oneimage));
        itemTypes
                //三张图片布局
                .addDelegate(new ThreeImageDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_widget_recommend_threeimage))
                //单张大图片布局
                .addDelegate(new SingleBigImageDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_widget_recommend_single_big_img))
                //无图无视频布局
                .addDelegate(new NoImageDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_widget_recommend_noimage))
                //视频布局
                .addDelegate(new BigVideoDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_recommend_big_video))
                //视频布局
                .addDelegate(new SmallVideoDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_widget_recommend_small_video));
        // The ad delegate is added only when the consultation-detail ad slot is open;
        // requestRecommendList decides separately whether to insert an ad entry.
        if (AdSwitchUtils.isAdOpen(AdSwitchUtils.AdSlot.TYPE_CONSULTATION_DETAIL.getType())) {
            itemTypes.addDelegate(new AdBannerDelegate(this, Objects.requireNonNull(itemTypes), R.layout.layout_hot_recommend_item_ad_banner));
        }
        // Registered after every addDelegate call, so the adapter receives the complete delegate
        // set.
        adapter.registerItem(itemTypes);
    }

    /**
     * 加载相关资讯of热门咨询
     */
    public void loadRecommend(String infoTid, boolean isShowAd) {
        // Stored before the request because the asynchronous callback reads this field, not the
        // argument.
        showAd = isShowAd;
        requestRecommendList(infoTid);
    }

    /**
     * 请求相关推荐列表
     */
    private void requestRecommendList(String infoTid) {
        ApiClient.getService().getRelevantTopics(infoTid).enqueue(new Callback<ApiResponse<HotRecommendListModel>>() {
            @Override
            public void onFailure(Call<ApiResponse<HotRecommendListModel>> call, Throwable t) {
                // A network failure hides the whole view instead of showing an empty list.
                setVisibility(GONE);
            }

            @Override
            public void onResponse(Call<ApiResponse<HotRecommendListModel>> call, Response<ApiResponse<HotRecommendListModel>> response) {
                // Each step from body to data to relevant_topic is null-checked before size(), so
                // a partial or empty response falls to the GONE branch.
                if (response.body() != null && response.body().getData() != null
                        && response.body().getData().relevant_topic != null
                        && response.body().getData().relevant_topic.size() > 0) {
                    setVisibility(VISIBLE);
                    // An ad entry is added only when the caller asked for it, the isVip(-1) check
                    // is false and the ad flag is not 1; e.g. showAd true but getAdFlag() 1 gives
                    // no ad row.
                    if (showAd && !VipSubjectStageAgent.getInstance().isVip(-1) && AppPrefs.getInstance().getAdFlag() != 1) {
                        //广告
                        Information info = new Information();
                        info.viewType = 10;
                        info.tid = "1394";
                        // Index 0 puts the ad first. The response's own list is modified, so the
                        // ad becomes part of the data passed to itemTypes.setData.
                        response.body().getData().relevant_topic.add(0, info);
                    }

                    itemTypes.setData(response.body().getData().relevant_topic);
                    itemTypes.notifyDataChanged();
                } else {
                    setVisibility(GONE);
                }
            }
        });
    }


    /**
     * Sets title, author and the original and hot badges, each badge shown only when its flag is
     * 1; bindReadItem then replaces the author text and, when a fallback title exists, the title.
     */
    final void bindNoImage(ViewHolder holder, int position, final Information bean) {
        holder.setText(R.id.tv_recommend_read0_title, bean.title)
                .setText(R.id.tv_recommend_read0_author, bean.src_name)
                .setVisibility(R.id.ll_is_original, bean.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? VISIBLE : GONE);
        bindReadItem(bean, holder);
    }

    /**
     * Loads getImgs() entries 0, 1 and 2 into the three slots, each only if the list is long
     * enough; e.g. two URLs fill the first two slots and start no load for the third.
     */
    final void bindThreeImages(ViewHolder holder, int position, final Information bean) {
        holder.setText(R.id.tv_recommend_read0_title, bean.title)
                .setText(R.id.tv_recommend_read0_author, bean.src_name)
                .setVisibility(R.id.ll_is_original, bean.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? VISIBLE : GONE);
        // Exceptions from the image loads are printed and swallowed, so bindReadItem still runs
        // and the row still gets its click handler.
        try {
            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                Glide.with(getContext())
                        .load(bean.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_read3_1));
                if (bean.getImgs().size() > 1) {
                    Glide.with(getContext())
                            .load(bean.getImgs().get(1))
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(holder.getImageView(R.id.img_recommend_read3_2));
                }
                if (bean.getImgs().size() > 2) {
                    Glide.with(getContext())
                            .load(bean.getImgs().get(2))
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(holder.getImageView(R.id.img_recommend_read3_3));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindReadItem(bean, holder);
    }

    /**
     * Keeps the video-on icon hidden and loads only the first image as the large background.
     */
    final void bindBigSingleImage(ViewHolder holder, int position, final Information bean) {
        holder.setText(R.id.tv_recommend_read0_title, bean.title)
                .setText(R.id.tv_recommend_read0_author, bean.src_name)
                .setVisibility(R.id.img_recommend_video_on, View.GONE)
                .setVisibility(R.id.ll_is_original, bean.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? VISIBLE : GONE);
        try {
            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                Glide.with(getContext())
                        .load(bean.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_video_bg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindReadItem(bean, holder);
    }

    /**
     * Loads only the first image into img_recommend_read1; bindReadItem runs afterwards, and its
     * bindTopicCover call can start a topic-cover load into that same ImageView.
     */
    final void bindOneImage(ViewHolder holder, int position, final Information bean) {
        holder.setText(R.id.tv_recommend_read0_title, bean.title)
                .setText(R.id.tv_recommend_read0_author, bean.src_name)
                .setVisibility(R.id.ll_is_original, bean.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? VISIBLE : GONE);
        try {
            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                Glide.with(getContext())
                        .load(bean.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_read1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindReadItem(bean, holder);
    }

    /**
     * The duration label is parsed from the first video URL; with no videos it is set to an empty
     * string, so a reused row does not keep an earlier item's duration.
     */
    final void bindSmallVideo(ViewHolder holder, int position, final Information bean) {
        List<String> videos = bean.getVideo();
        if (videos != null && !videos.isEmpty()) {
            holder.setText(R.id.tv_video_time, ScoreUtils.formatDuration(ImageUrlBuilder.parseDuration(videos.get(0))));
        } else {
            holder.setText(R.id.tv_video_time, "");
        }

        holder.setText(R.id.tv_recommend_read0_title, bean.title)
                .setText(R.id.tv_recommend_read0_author, bean.src_name)
                .setVisibility(R.id.ll_is_original, bean.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, bean.is_hot == 1 ? VISIBLE : GONE);
        try {
            if (bean.getImgs() != null && bean.getImgs().size() > 0) {
                Glide.with(getContext())
                        .load(bean.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_read1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bindReadItem(bean, holder);
    }

    /**
     * Uses position as the index into itemTypes' data and positionAtTotal for adapter-wide checks:
     * bottom_line turns INVISIBLE only on the last row, e.g. itemCount 5 with positionAtTotal 4.
     */
    final void bindBigVideo(final ViewHolder holder, final int position, final int positionAtTotal, int itemCount, int viewType) {
        final Information info = itemTypes.getData().get(position);
        holder
                .setVisibility(R.id.ll_is_original, info.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, info.is_hot == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.bottom_line, itemCount == positionAtTotal + 1 ? View.INVISIBLE : View.VISIBLE);

        bindMainInfoItem(info, holder, position, positionAtTotal, viewType);
        List<String> imgUrls = info.getImgs();
        if (imgUrls != null && !imgUrls.isEmpty()) {
            final String imgUrl = imgUrls.get(0);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            // The cover height is 9/16 of the screen width, a 16:9 frame; e.g. widthPixels 1080
            // gives 607.5, cast down to 607.
            float scaleHeight = 9 / 16f * dm.widthPixels;
            // The cast requires main_info_video_img's parent to be a FrameLayout, otherwise it
            // throws ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getView(R.id.main_info_video_img).getLayoutParams();
            layoutParams.height = (int) scaleHeight;
            holder.getView(R.id.main_info_video_img).setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(imgUrl, holder.getImageView(R.id.main_info_video_img), imageOptions);
        }

        // The tag holds the index into itemTypes' data, not positionAtTotal.
        holder.getView(R.id.main_info_video_img).setTag(position);
        // When Utils.getVideoVisibly() is false, the cover and play icon are both GONE even if a
        // cover URL was loaded above.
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


    final void bindAdBanner(final ViewHolder holder, final int positionAtItem, final Information info) {

    }

    /**
     * Picks one cover in priority order: the first non-empty image URL, else the first non-empty
     * short-video URL, else the first non-empty long-video URL. If the first non-empty list has no
     * usable URL, the frame is hidden instead of trying the next list.
     */
    public void bindTopicCover(final ForumTopicModel topic, final ViewHolder holder) {
        // Rows whose layout has no fl_recommend_read10 are returned from here unchanged.
        if (holder.getView(R.id.fl_recommend_read10) == null) {
            return;
        }
        // A null topic hides the frame, so a reused row does not keep the previous topic's cover.
        if (topic == null) {
            holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
            return;
        }
        if (topic.getImg() != null && topic.getImg().size() > 0) {
            String imgUrl = "";
            for (ImageModel item : topic.getImg()) {
                if (item != null && StringUtils.isNotEmpty(item.getUrl())) {
                    imgUrl = item.getUrl();
                    break;
                }
            }
            if (StringUtils.isNotEmpty(imgUrl)) {
                // An image cover hides the play icon; both video branches below show it.
                holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                        .setVisibility(R.id.view_video_bg, View.GONE)
                        .setVisibility(R.id.tv_video_time, View.GONE)
                        .setVisibility(R.id.img_video_start, View.GONE);
                Glide.with(getContext())
                        .load(imgUrl)
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_read1));
            } else {
                holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
            }
        } else if (topic.getShort_video() != null && topic.getShort_video().size() > 0) {
            String imgUrl = "";
            for (TopicVideo item : topic.getShort_video()) {
                if (item != null && StringUtils.isNotEmpty(item.getUrl())) {
                    imgUrl = item.getUrl();
                    break;
                }
            }
            if (StringUtils.isNotEmpty(imgUrl)) {
                holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                        .setVisibility(R.id.view_video_bg, View.GONE)
                        .setVisibility(R.id.tv_video_time, View.GONE)
                        .setVisibility(R.id.img_video_start, View.VISIBLE);
                // Video covers load through ImageUtils2.loadVideoCover instead of Glide.
                ImageUtils2.loadVideoCover(imgUrl, holder.getImageView(R.id.img_recommend_read1));
            } else {
                holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
            }
        } else if (topic.getLong_video() != null && topic.getLong_video().size() > 0) {
            String imgUrl = "";
            for (TopicVideo item : topic.getLong_video()) {
                if (item != null && StringUtils.isNotEmpty(item.getUrl())) {
                    imgUrl = item.getUrl();
                    break;
                }
            }
            if (StringUtils.isNotEmpty(imgUrl)) {
                holder.setVisibility(R.id.fl_recommend_read10, View.VISIBLE)
                        .setVisibility(R.id.view_video_bg, View.GONE)
                        .setVisibility(R.id.tv_video_time, View.GONE)
                        .setVisibility(R.id.img_video_start, View.VISIBLE);
                ImageUtils2.loadVideoCover(imgUrl, holder.getImageView(R.id.img_recommend_read1));
            } else {
                holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
            }
        } else {
            holder.setVisibility(R.id.fl_recommend_read10, View.GONE);
        }
    }

    /**
     * The title falls back from info's title to the topic's title, then to the topic's content;
     * e.g. an empty info title and topic title with content "abc" shows "abc". If all are empty,
     * the title view is GONE.
     */
    private void bindMainInfoItem(final Information info, final ViewHolder holder, final int position, final int positionAtTotal, final int viewType) {
        String title = info.getTitle();
        if (info.getTopic() != null) {
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getContent();
            }

        }
        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.main_info_title, title).setVisibility(R.id.main_info_title, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.main_info_title, View.GONE);
        }

        // Read items are grey (#999999) and unread items dark (#444444); the click handler's
        // notifyItemChanged rebinds the row so the new colour shows.
        holder.getTextView(R.id.main_info_title).setTextColor(Color.parseColor(info.isRead() ? "#999999" : "#444444"));

        holder.getTextView(R.id.main_info_src_tv).getPaint().setFakeBoldText(false);
        holder.setText(R.id.main_info_src_tv, info.getSrc_name() == null ? "" : info.getSrc_name());
        NumberUtils.parseInt(info.getView_count(), 0);
        // The reply and view counters are hidden, but the view-count text is still filled, with
        // "0" for an empty count.
        holder.setVisibility(R.id.main_info_reply_tv, View.GONE)
                .setVisibility(R.id.main_info_views_tv, View.GONE);
        holder.setText(R.id.main_info_views_tv, TextUtils.isEmpty(info.getView_count()) ? "0" : StringUtils.formatCount(info.getView_count()));

        if (info.getTopic() != null) {
            NumberUtils.parseInt(info.getTopic().getPosts(), 0);
        }

        // The marker shows only when position is not 0, lastTid is non-empty and it equals this
        // item's tid; e.g. position 3 with a matching tid shows it, and position 0 never does.
        holder.setVisibility(R.id.main_info_last, position == 0 ? View.GONE : TextUtils.isEmpty(lastTid) ? View.GONE : TextUtils.equals(lastTid, info.getTid()) ? View.VISIBLE : View.GONE);
        // Tapping the marker scrolls this view's own list back to its first row.
        holder.getView(R.id.main_info_last).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Counts a view and marks the item read if it was unread, then routes by type: 2 opens a
        // topic (the question screen when the topic type has bit 256 set), 1 an information
        // detail, 3 or 4 a web page. Any other type only updates the read state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int realType = StringUtils.toInt(info.getType());
                boolean isNotSetRead = false;
                if (!info.isRead()) {
                    try {
                        // An empty count starts from 0, so the first click stores "1".
                        Integer num = TextUtils.isEmpty(info.getView_count()) ? 0 : Integer.parseInt(info.getView_count());
                        num++;
                        info.setView_count(String.valueOf(num));
                    } catch (Throwable e) {
                        // a malformed view count is left unchanged
                    }
                    // Set after the try, so an unparsable count still leads to the read mark
                    // below.
                    isNotSetRead = true;
                }

                if (isNotSetRead) {
                    info.setRead(true);
                    readStore.markRead(info);
                    // Rebinding the row at positionAtTotal redraws it with the grey title and the
                    // new count.
                    adapter.notifyItemChanged(positionAtTotal);
                }

                if (realType == 2) {
                    //帖子
                    if (info.getTopic() != null && (StringUtils.toInt(info.getTopic().getType()) & 256) == 256) {
                        // The cast requires this view's context to be an Activity; the other
                        // branches use v.getContext() directly.
                        QuestionDetailActivity.enter((Activity) getContext(), info.getTopic().getTid(), info.getTopic().getFid(), "", "", false);
                    } else {
                        ForumSingleActivity.enterSingleTopic(v.getContext(), info.getTid(), null);
                    }
                } else if (realType == 1) {
                    InformationDetailActivity.enterActivity(v.getContext(), info.getInfo_tid(), info.tid, true);
                } else if (realType == 3 || realType == 4) {
                    //网页
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    // The web page receives src_url under the extra key "url".
                    intent.putExtra("url", info.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });

        // Only layouts that have main_info_title get the three-line limit, no ellipsis and the
        // grey source colour.
        if (holder.getView(R.id.main_info_title) != null) {
            holder.getTextView(R.id.main_info_title).setMaxLines(3);
            holder.getTextView(R.id.main_info_title).setEllipsize(null);
            holder.getTextView(R.id.main_info_src_tv).setTextColor(getContext().getResources().getColor(R.color.forum_999_black));
        }
    }


    /**
     * Runs last in each of the five small-row binders, so its title, author text, cover and click
     * handler replace what they set. The title uses the same fallback as bindMainInfoItem, but an
     * empty result makes the view INVISIBLE, so the row keeps its height.
     */
    private void bindReadItem(final Information info, final ViewHolder holder) {
        String title = info.getTitle();
        if (info.getTopic() != null) {
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getContent();
            }
        }
        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.tv_recommend_read0_title, title)
                    .setVisibility(R.id.tv_recommend_read0_title, View.VISIBLE);
            // A topic with bit 256 in its type gets the ic_ask_new image placed in front of the
            // title.
            if (info.getTopic() != null && (StringUtils.toInt(info.getTopic().getType()) & 256) == 256) {
                RichTextExtra.addImageFirst(holder.getTextView(R.id.tv_recommend_read0_title), R.drawable.ic_ask_new);
            }
        } else {
            holder.setVisibility(R.id.tv_recommend_read0_title, View.INVISIBLE);
        }

        bindTopicCover(info.getTopic(), holder);

        // Only type 2 items with a topic get an author line; every other row has its author text
        // cleared, even though the binders set src_name before calling this method.
        if (StringUtils.toInt(info.getType()) == 2 && info.getTopic() != null) {
            String content = info.src_name + "   ";
            SpannableStringBuilder span = new SpannableStringBuilder(info.src_name + "   " + ((TextUtils.isEmpty(info.getTopic().getPosts())) ? "0" : info.getTopic().getPosts()) + "个回答");
            Drawable replyIcon = getContext().getResources().getDrawable(R.drawable.forum_generic_reply_btnblue_icon_gray_dratetia);
            // Bounds must be set, because an ImageSpan draws the drawable within its bounds and a
            // fresh drawable's bounds are empty.
            replyIcon.setBounds(0, 0, replyIcon.getIntrinsicWidth(), replyIcon.getIntrinsicHeight());
            VerticalImageSpan imgSpan = new VerticalImageSpan(replyIcon);
            // With src_name "abc", content is "abc   " (length 6). After a leading space is
            // inserted, the text is " abc   12个回答", and the span on 6..7 replaces the third space
            // with the reply icon, just before the count.
            span.insert(0, " ");
            span.setSpan(imgSpan, content.length(), content.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.getTextView(R.id.tv_recommend_read0_author).setText(span, TextView.BufferType.SPANNABLE);
        } else {
            holder.setText(R.id.tv_recommend_read0_author, "");
        }
        // Read rows are rebound as #999999 here, the same colour a click sets on the title
        // directly.
        holder.getTextView(R.id.tv_recommend_read0_title).setTextColor(Color.parseColor(info.isRead() ? "#999999" : "#444444"));

        // Counts views and routes the same way as bindMainInfoItem's handler, except that the
        // title is greyed in place instead of the row being rebound. The bit test is written as >
        // 0, which is equivalent for a single bit.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = StringUtils.toInt(info.getType());

                if (!info.isRead()) {
                    try {
                        Integer num = TextUtils.isEmpty(info.getView_count()) ? 0 : Integer.parseInt(info.getView_count());
                        num += 1;
                        info.setView_count("" + num);
                    } catch (Throwable e) {
                        // a malformed view count is left unchanged
                    }
                    info.setRead(true);
                    readStore.markRead(info);
                    holder.getTextView(R.id.tv_recommend_read0_title).setTextColor(Color.parseColor("#999999"));
                }

                if (type == 1) {
                    InformationDetailActivity.enterActivity(v.getContext(), info.getInfo_tid(), info.tid, true);
                } else if (type == 2) {
                    if (info.getTopic() != null && (StringUtils.toInt(info.getTopic().getType()) & 256) > 0) {
                        // This branch also requires an Activity context, as in bindMainInfoItem.
                        QuestionDetailActivity.enter((Activity) getContext(), info.getTopic().getTid(), info.getTopic().getFid(), "", "", false);
                    } else {
                        ForumSingleActivity.enterSingleTopic(v.getContext(), info.getTid(), null);
                    }
                } else if (type == 3 || type == 4) {
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", info.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }
}
