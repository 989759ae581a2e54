/*
 * Renders a recommended-reading list of Information items inside a LinearLayout whose
 * setVisibility override forces GONE. Each binding method fills one item layout (text only, one
 * image, three images, short video, video cover, or a large 16:9 list card) and then hands off to
 * bindRecommendItem or bindMainInfo. Those two resolve the title, fill the author line and install
 * a click handler. The handler marks the item read through InformationStore, then opens a
 * question, an information detail or a web page depending on the item's type, or passes ad items
 * to the VideoClickListener. insertAdAndTrim prepares incoming data by placing an ad entry and
 * capping the list at five, and addUserInfos supplies the names shown for non-official authors.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.db.InformationStore;
import cn.branonex.drivingtest.model.AdIdConfig;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.drivingtest.model.forum.ImageModel;
import cn.branonex.drivingtest.ui.WebActivity;
import cn.branonex.drivingtest.ui.bbs.InformationDetailActivity;
import cn.branonex.drivingtest.ui.fragment.presenters.BasePresenter;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.ContentUtils;
import cn.branonex.drivingtest.utils.AdConfigUtils;
import cn.branonex.drivingtest.utils.ScoreUtils;
import cn.branonex.drivingtest.utils.AdSwitchUtils;
import cn.branonex.drivingtest.utils.ImageUtils2;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;
import cn.branonex.drivingtest.utils.StringUtils;
import cn.branonex.drivingtest.widget.text.ForumTextView;
import cn.branonex.wzsearch.model.dratetia.TopicVideo;
import cn.branonex.wzsearch.ui.tab_forum.question.QuestionDetailActivity;
import cn.branonex.wzsearch.ui.tab_forum.widget.VerticalImageSpan;
import cn.branonex.wzsearch.ui.tab_forum.widget.text.RichTextExtra;
import cn.branonex.wzsearch.utils.Utils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanlevio.delegate.RecyclerDelegateAdapter;
import com.lanlevio.delegate.items.MultiTypeItem;
import com.lanlevio.delegate.holder.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so that bindMainInfo can register this view itself as the click
 * target of the main_info_last marker.
 */
public class RecommendReadView extends LinearLayout implements View.OnClickListener {


    /**
     * Marker stored in Information.viewType for the ad entry built by insertAdAndTrim. It is also
     * compared with the viewType argument of the click handlers, so type-1 ad items go to
     * VideoClickListener.onItemClick instead of the detail screen.
     */
    public static final int AD_VIEW_TYPE = 10;
    /**
     * Passed as viewType only by bindShortVideoItem. Because it differs from AD_VIEW_TYPE, type-1
     * short videos still open the information detail screen.
     */
    public static final int VIDEO_VIEW_TYPE = 9;

    public final int layoutType = 1;

    private final int autoScrollDelay = 5 * 1000;

    RecyclerView recyclerView;

    /**
     * 列表adapter
     */
    RecyclerDelegateAdapter adapter;

    /**
     * 列表的数据
     */
    MultiTypeItem<Information> infoAdapter;
    com.lanlevio.delegate.items.ObjectItem<ArrayList<RecommendBannerModel>> bannerData;

    /**
     * Tid of a previously recorded item. bindMainInfo shows the main_info_last marker on the row
     * whose tid matches it, except at position 0.
     */
    private String lastTid;

    /**
     * Java runs field initializers after the super constructor returns, so getContext() here
     * already returns the context passed to the constructor.
     */
    InformationStore infoRepository = new InformationStore(getContext());

    public int page = 1;
    /**
     * Page name sent with every EventTracker click event from the two item click handlers; it is
     * empty unless assigned elsewhere.
     */
    private String pageName = "";

    private DisplayImageOptions imageOptions;
    private boolean hasLoaded = false;

    private float ratio;
    private BasePresenter.WeakReferenceHandler<RecommendReadView> handler;
    private RecyclerView listView;
    private Drawable placeholder = new ColorDrawable(0xffE9E9E9);
    /**
     * Display names keyed by uid, merged in by addUserInfos and read only for non-official items
     * in bindMainInfo.
     */
    private Map<String, UserInfo> userInfoMap = new HashMap<>();

    /**
     * Set through setTid, which the list-card click handler calls with the tid of a non-ad type-1
     * item just before opening its detail screen.
     */
    private String selectedTid;
    // last item trimmed from the list
    private Information removedInfo;

    /**
     * The setVisibility call dispatches to the override in this class, so the view starts out
     * GONE.
     */
    public RecommendReadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    private void setupViews() {

    }

    private void setupListeners() {

    }

    /**
     * 设置轮播的数据
     */
    public void setBanners(ArrayList<RecommendBannerModel> data) {

    }

    public void setData(List<Information> data) {

    }

    /**
     * Mutates the given list in place and returns that same list. Example with the ad enabled and
     * six items a0 to a5: the ad goes to index 3, giving seven items, and trimming then removes a5
     * and a4. With three items the ad is appended, which also lands at index 3. An empty list
     * becomes just the ad.
     */
    private List<Information> insertAdAndTrim(@NonNull List<Information> data) {
        // The ad entry is added only when both the slot switch and the ad config agree; if either
        // is off, the list is only trimmed.
        if (AdSwitchUtils.isOpen(AdSwitchUtils.AdSlot.TYPE_RECOMMEDN.getType()) && AdConfigUtils.isAdEnabled(1)) {
            Information information = new Information();
            information.setTid(AdIdConfig.getRecommendAdId());
            information.viewType = AD_VIEW_TYPE;
            information.isAdNew = 1;
            // 广告放在第4个位置, 不足时放在末尾
            if (data.size() < 4) {
                data.add(information);
            } else {
                data.add(3, information);
            }
        }
        // 最多保留5条
        while (data.size() > 5) {
            // Removes one item at a time from the end, so removedInfo holds the last item removed,
            // the one nearest index 5. When nothing is trimmed, removedInfo keeps its earlier
            // value.
            removedInfo = data.remove(data.size() - 1);
        }
        return data;
    }

    public void refresh() {

    }

    /**
     * position indexes infoAdapter's own data, while totalPosition is the row in the whole
     * adapter. totalPosition is used for redraws and for video taps, and totalCount only decides
     * the bottom divider.
     */
    private void bindListItem(final ViewHolder holder, final int position, final int totalPosition, int totalCount, int viewType) {
        Information information = infoAdapter.getData().get(position);
        // The divider is made INVISIBLE rather than GONE on the last row (totalPosition + 1 ==
        // totalCount), so that row keeps the same height as the others.
        holder.setVisibility(R.id.ll_is_original, information.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, information.is_hot == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.bottom_line, totalCount == totalPosition + 1 ? INVISIBLE : VISIBLE);
        bindMainInfo(information, holder, position, totalPosition, viewType);
        List<String> imgs = information.getImgs();
        if (imgs != null && !imgs.isEmpty()) {
            String imgUrl = imgs.get(0);
            // 16:9 按屏幕宽度计算高度
            float height = getContext().getResources().getDisplayMetrics().widthPixels / 16.0F * 9.0F;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.getView(R.id.main_info_video_img).getLayoutParams();
            // On a screen 1080 pixels wide, the height is 1080 / 16 × 9 = 607.5, and the int cast
            // truncates it to 607.
            layoutParams.height = (int) height;
            holder.getView(R.id.main_info_video_img).setLayoutParams(layoutParams);
            ImageLoader.getInstance().displayImage(imgUrl, holder.getImageView(R.id.main_info_video_img), imageOptions);
        }
        // dispatchVideoClick reads this tag back to find the item. It is set on every bind, with
        // or without images, so a reused holder never keeps an old position.
        holder.getView(R.id.main_info_video_img).setTag(Integer.valueOf(position));
        // A tap on the picture passes null as clickView; the play-icon handler below passes the
        // icon view itself.
        holder.getView(R.id.main_info_video_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchVideoClick(null, holder.getView(R.id.main_info_video_img), totalPosition);
            }
        });
        holder.getView(R.id.main_info_video_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchVideoClick(v, holder.getView(R.id.main_info_video_img), totalPosition);
            }
        });
        // When the switch is on, both the image and the icon are shown. When it is off, both are
        // hidden.
        if (Utils.getVideoVisibly()) {
            if (holder.getView(R.id.main_info_video_img).getVisibility() != VISIBLE) {
                holder.getView(R.id.main_info_video_img).setVisibility(VISIBLE);
            }
            if (holder.getView(R.id.main_info_video_icon).getVisibility() != VISIBLE) {
                holder.getView(R.id.main_info_video_icon).setVisibility(VISIBLE);
            }
        } else {
            holder.getView(R.id.main_info_video_img).setVisibility(GONE);
            holder.getView(R.id.main_info_video_icon).setVisibility(GONE);
        }
    }

    /**
     * Sets title and author first. bindRecommendItem then sets the title again from its fallback
     * chain and rewrites the author line, so the final text is decided there.
     */
    private void bindTextItem(ViewHolder holder, final int position, final Information model) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(model.title);
        holder.setText(R.id.tv_recommend_read0_author, model.src_name)
                .setVisibility(R.id.ll_is_original, model.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, model.is_hot != 1 ? GONE : VISIBLE);
        bindRecommendItem(model, holder, position, -111);
    }

    /**
     * Loads only the first image. No disk cache strategy is set, so Glide's default applies, and
     * skipMemoryCache keeps the bitmap out of the memory cache.
     */
    private void bindSingleImageItem(ViewHolder holder, final int position, final Information model) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(model.title);
        holder.setText(R.id.tv_recommend_read0_author, model.src_name)
                .setVisibility(R.id.ll_is_original, model.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, model.is_hot == 1 ? VISIBLE : GONE);
        if (model.getImgs() != null && model.getImgs().size() > 0) {
            try {
                Glide.with(getContext())
                        .load(model.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .into(holder.getImageView(R.id.img_recommend_read1));
            } catch (Exception e) {
                // Any exception raised while starting the load is printed, and binding goes on to
                // bindRecommendItem.
                e.printStackTrace();
            }
        }
        bindRecommendItem(model, holder, position, -111);
    }

    /**
     * Fills up to three slots from the first three image URLs. A slot with no matching URL is not
     * touched, so it keeps whatever it showed before.
     */
    private void bindThreeImageItem(ViewHolder holder, final int position, final Information model) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(model.title);
        holder.setText(R.id.tv_recommend_read0_author, model.src_name)
                .setVisibility(R.id.ll_is_original, model.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, model.is_hot == 1 ? VISIBLE : GONE);
        if (model.getImgs() != null && model.getImgs().size() > 0) {
            try {
                BitmapRequestBuilder<String, Bitmap> builder = Glide.with(getContext())
                        .load(model.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true);
                // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk rather than
                // the resized result. All three slots share it.
                DiskCacheStrategy strategy = DiskCacheStrategy.SOURCE;
                builder.diskCacheStrategy(strategy).into(holder.getImageView(R.id.img_recommend_read3_1));
                if (model.getImgs().size() > 1) {
                    Glide.with(getContext())
                            .load(model.getImgs().get(1))
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(strategy)
                            .into(holder.getImageView(R.id.img_recommend_read3_2));
                }
                if (model.getImgs().size() > 2) {
                    Glide.with(getContext())
                            .load(model.getImgs().get(2))
                            .asBitmap()
                            .skipMemoryCache(true)
                            .diskCacheStrategy(strategy)
                            .into(holder.getImageView(R.id.img_recommend_read3_3));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindRecommendItem(model, holder, position, -111);
    }

    /**
     * Same pattern as the single-image item, plus a duration label. The duration comes from the
     * first video entry through ImageUrlBuilder.parseDuration and is formatted by
     * ScoreUtils.formatDuration.
     */
    private void bindShortVideoItem(ViewHolder holder, final int position, final Information model) {
        List<String> video = model.getVideo();
        if (video != null && !video.isEmpty()) {
            holder.setText(R.id.tv_video_time, ScoreUtils.formatDuration(ImageUrlBuilder.parseDuration(video.get(0))));
        } else {
            // The label is cleared explicitly when there is no video, so a reused holder does not
            // show another item's duration.
            holder.setText(R.id.tv_video_time, "");
        }
        holder.setText(R.id.tv_recommend_read0_title, model.title)
                .setText(R.id.tv_recommend_read0_author, model.src_name)
                .setVisibility(R.id.ll_is_original, model.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, model.is_hot == 1 ? VISIBLE : GONE);
        if (model.getImgs() != null && model.getImgs().size() > 0) {
            try {
                Glide.with(getContext())
                        .load(model.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.getImageView(R.id.img_recommend_read1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindRecommendItem(model, holder, position, VIDEO_VIEW_TYPE);
    }

    /**
     * Always hides the img_recommend_video_on overlay, then loads the first image as the cover
     * background.
     */
    private void bindVideoCoverItem(ViewHolder holder, final int position, final Information model) {
        ((ForumTextView) holder.getView(R.id.tv_recommend_read0_title)).setText(model.title);
        holder.setText(R.id.tv_recommend_read0_author, model.src_name)
                .setVisibility(R.id.img_recommend_video_on, GONE)
                .setVisibility(R.id.ll_is_original, model.is_original == 1 ? VISIBLE : GONE)
                .setVisibility(R.id.ll_is_hot, model.is_hot == 1 ? VISIBLE : GONE);
        if (model.getImgs() != null && model.getImgs().size() > 0) {
            try {
                Glide.with(getContext())
                        .load(model.getImgs().get(0))
                        .asBitmap()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.getImageView(R.id.img_recommend_video_bg));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bindRecommendItem(model, holder, position, -111);
    }

    /**
     * Binds the large list card. The title comes from the item, or else from its topic's title, or
     * else from the topic's content. If all three are empty, the title view is hidden.
     */
    private void bindMainInfo(final Information info, final ViewHolder holder, final int position, final int totalPosition, final int viewType) {
        String title = info.getTitle();
        if (info.getTopic() != null) {
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getTitle();
            }
            if (TextUtils.isEmpty(title)) {
                title = info.getTopic().getContent();
            }
        }
        // set title
        if (!TextUtils.isEmpty(title)) {
            holder.setText(R.id.main_info_title, title).setVisibility(R.id.main_info_title, VISIBLE);
        } else {
            holder.setVisibility(R.id.main_info_title, GONE);
        }

        // Read items show a grey title (#999999) and unread ones a darker grey (#444444). The
        // colour is set on every bind because holders are reused.
        holder.getTextView(R.id.main_info_title).setTextColor(info.isRead() ? Color.parseColor("#999999") : Color.parseColor("#444444"));
        holder.getTextView(R.id.main_info_src_tv).getPaint().setFakeBoldText(false);
        holder.setText(R.id.main_info_src_tv, null == info.getSrc_name() ? "" : info.getSrc_name());

        // 浏览数
        ContentUtils.parseInt(info.getView_count(), 0);
        // Reply and view counts are both hidden. The views text is still filled in: an empty count
        // shows "0", and anything else is formatted by StringUtils.formatCount.
        holder.setVisibility(R.id.main_info_reply_tv, GONE).setVisibility(R.id.main_info_views_tv, GONE);
        holder.setText(R.id.main_info_views_tv, TextUtils.isEmpty(info.getView_count()) ? "0" : StringUtils.formatCount(info.getView_count()));

        // 回复数
        if (info.getTopic() != null) {
            ContentUtils.parseInt(info.getTopic().getPosts(), 0);
        }
        // 非首条且为上次记录的条目时显示
        holder.setVisibility(R.id.main_info_last, position == 0 || TextUtils.isEmpty(lastTid) || !TextUtils.equals(lastTid, info.getTid()) ? GONE : VISIBLE);
        holder.getView(R.id.main_info_last).setOnClickListener(this);

        // The click handler first tracks the event and marks the item read, and only then
        // navigates, so the row is already grey when the user returns.
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getContext(), pageName, "资讯");
                int type = StringUtils.toInt(info.getType());

                if (!info.isRead()) {
                    try {
                        // Example: "41" becomes "42". A non-numeric count throws
                        // NumberFormatException, which is swallowed; the count stays as it was,
                        // but the item is still marked read and saved.
                        info.setView_count(String.valueOf((TextUtils.isEmpty(info.getView_count()) ? 0 : Integer.parseInt(info.getView_count())) + 1));
                    } catch (Throwable e) {
                    }
                    info.setRead(true);
                    // Persists the read flag and new count, then redraws the row by totalPosition
                    // so the grey title colour takes effect.
                    infoRepository.update(info);
                    // Redraw by the position in the whole list (totalPosition), not the position in
                    // infoAdapter's own data.
                    adapter.notifyItemChanged(totalPosition);
                }

                // The type string is read with StringUtils.toInt. Types other than 1 to 4, and
                // type 2 without a topic, only get the tracking and read marking.
                if (type == 2) {
                    if (info.getTopic() != null) {
                        // A topic type that is not a number counts as 0. The last argument is
                        // true only when bit 256 is clear.
                        int topType = StringUtils.toInt(info.getTopic().getType());
                        // The cast requires this view's context to be an Activity; any other
                        // context throws ClassCastException here.
                        QuestionDetailActivity.enter((Activity) getContext(), info.getTopic().getTid(), info.getTopic().getFid(), (topType & 256) != 256);
                    }
                } else if (type == 1) {
                    // 资讯详情
                    if (viewType == AD_VIEW_TYPE) {
                        // Ad rows are not opened here. dispatchItemClick forwards them to the
                        // listener, using position as the index into infoAdapter's data.
                        dispatchItemClick(v, position);
                    } else {
                        setTid(info.getTid());
                        InformationDetailActivity.enterActivity(v.getContext(), info.getInfo_tid(), info.tid, true);
                    }
                } else if (type == 3 || type == 4) {
                    // 打开WebView
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    // Types 3 and 4 both open WebActivity, passing the item's source URL under the
                    // extra key "url".
                    intent.putExtra("url", info.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });
        // Max lines, ellipsis and author colour are reset on every bind, so a reused holder drops
        // the two-line state it may have had for a previous item.
        if (holder.getView(R.id.main_info_title) != null) {
            holder.getTextView(R.id.main_info_title).setMaxLines(3);
            holder.getTextView(R.id.main_info_title).setEllipsize(null);
            holder.getTextView(R.id.main_info_src_tv).setTextColor(getContext().getResources().getColor(R.color.forum_999_black));
            // Only non-official items (getOfficial() == 0) whose uid has an entry in userInfoMap
            // get a two-line ellipsized title. Their author slot shows UserInfo.getBeizName, in
            // #999999 when read and #333333 when unread.
            if (0 == info.getOfficial()) {
                UserInfo userInfo = userInfoMap.get(info.getUid());
                if (null != userInfo) {
                    holder.getTextView(R.id.main_info_title).setMaxLines(2);
                    holder.getTextView(R.id.main_info_title).setEllipsize(TextUtils.TruncateAt.END);
                    holder.setText(R.id.main_info_src_tv, userInfo.getBeizName());
                    int color = info.isRead() ? Color.parseColor("#999999") : Color.parseColor("#333333");
                    holder.getTextView(R.id.main_info_src_tv).setTextColor(color);
                }
            }
        }
    }

    /**
     * A null map is ignored. Otherwise entries are merged, and a uid already present is
     * overwritten by the new entry.
     */
    public void addUserInfos(Map<String, UserInfo> map) {
        if (null != map) {
            userInfoMap.putAll(map);
        }
    }

    /**
     * Shared tail of the small item layouts. It resolves the title with the same fallback chain as
     * bindMainInfo; an empty result makes the title INVISIBLE, which keeps its space. It then
     * binds the topic's media and installs the click handler.
     */
    private void bindRecommendItem(final Information info, final ViewHolder holder, final int position, final int viewType) {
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
            ForumTextView titleView = holder.getView(R.id.tv_recommend_read0_title);
            titleView.setText(title);
            holder.setVisibility(R.id.tv_recommend_read0_title, VISIBLE);
            if (info.getTopic() != null) {
                int topType = StringUtils.toInt(info.getTopic().getType());
                // When bit 256 of the topic type is set, an ic_ask_new icon is put in front of the
                // title.
                if ((topType & 256) == 256) {
                    RichTextExtra.addImageFirst(holder.getTextView(R.id.tv_recommend_read0_title), R.drawable.ic_ask_new);
                }
            }
        } else {
            holder.setVisibility(R.id.tv_recommend_read0_title, INVISIBLE);
        }
        bindTopicVideo(info.getTopic(), holder);
        // Only type-2 items with a topic get an author line. Every other item has it set to empty,
        // which replaces the src_name the calling bind method wrote.
        if (StringUtils.toInt(info.getType()) == 2 && info.getTopic() != null) {
            int topType = StringUtils.toInt(info.getTopic().getType());
            // src is used only to compute the span index. Its three trailing spaces match the
            // three spaces appended before the answer count.
            String src = info.src_name + "   ";
            SpannableStringBuilder spannable = new SpannableStringBuilder(info.src_name);
            if ((topType & 256) == 256) {
                spannable.append("   " + ((TextUtils.isEmpty(info.getTopic().getPosts()) ? "0" : info.getTopic().getPosts()) + "个回答"));
                Drawable drawable = getContext().getResources().getDrawable(R.drawable.forum_generic_reply_btnblue_icon_gray_dratetia);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                VerticalImageSpan span = new VerticalImageSpan(drawable);

                spannable.insert(0, " ");
                // Example: with src_name "ab" and 5 posts, the text becomes " ab   5个回答" after the
                // leading space is inserted. src.length() is 5, so the icon span replaces the
                // third space, directly before the count.
                spannable.setSpan(span, src.length(), src.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.getTextView(R.id.tv_recommend_read0_author).setText(spannable, TextView.BufferType.SPANNABLE);
        } else {
            holder.setText(R.id.tv_recommend_read0_author, "");
        }
        holder.getTextView(R.id.tv_recommend_read0_title).setTextColor(Color.parseColor(info.isRead() ? "#999999" : "#444444"));


        // Same read marking and navigation as the list card, with two differences: the title is
        // recoloured directly instead of redrawing the row, and setTid is not called.
        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getContext(), pageName, "资讯");

                int type = StringUtils.toInt(info.getType());

                if (!info.isRead()) {
                    try {
                        info.setView_count(String.valueOf((TextUtils.isEmpty(info.getView_count()) ? 0 : Integer.parseInt(info.getView_count())) + 1));
                    } catch (Throwable e) {
                    }
                    info.setRead(true);
                    infoRepository.update(info);
                    // Recolours the bound title view in place, since no adapter position is
                    // available here.
                    holder.getTextView(R.id.tv_recommend_read0_title).setTextColor(Color.parseColor("#999999"));
                }

                if (type == 1) {
                    // 资讯详情
                    if (viewType == AD_VIEW_TYPE) {
                        dispatchItemClick(v, position);
                    } else {
                        InformationDetailActivity.enterActivity(v.getContext(), info.getInfo_tid(), info.tid, true);
                    }
                } else if (type == 2) {
                    if (info.getTopic() != null) {
                        int topType = StringUtils.toInt(info.getTopic().getType());
                        QuestionDetailActivity.enter((Activity) getContext(), info.getTopic().getTid(), info.getTopic().getFid(), (topType & 256) != 256);
                    }
                } else if (type == 3 || type == 4) {
                    // 打开WebView
                    Intent intent = new Intent(v.getContext(), WebActivity.class);
                    intent.putExtra("url", info.getSrc_url());
                    v.getContext().startActivity(intent);
                }
            }
        });
    }


    /**
     * position is an index into infoAdapter's data, not the whole-list row. Nothing happens when
     * no listener is set.
     */
    public void dispatchItemClick(View v, int position) {
        if (videoClickListener != null) {
            videoClickListener.onItemClick(v, position, infoAdapter.getData().get(position));
        }
    }

    /**
     * clickView is null when the picture itself was tapped and is the play icon when the icon was
     * tapped. v is always the picture view, which is cast to ImageView and passed on.
     */
    public void dispatchVideoClick(View clickView, View v, int totalPosition) {
        // The position comes from the tag set in bindListItem, so it must be an Integer. Nothing
        // happens when the item's image list is empty.
        int tag = (Integer) v.getTag();
        Information info = infoAdapter.getData().get(tag);
        List<String> imgs = info.getImgs();

        if (videoClickListener != null && imgs != null && !imgs.isEmpty()) {
            videoClickListener.onVideoClick(clickView, ((ImageView) v), imgs.get(0), info.getTitle(), totalPosition, infoAdapter.getData().get(tag));
        }
    }

    /**
     * Runs only when the holder's layout contains fl_recommend_read10. Media are chosen in this
     * order: topic images, then short videos, then long videos, and the first entry with a
     * non-empty URL is used.
     */
    public void bindTopicVideo(final ForumTopicModel model, final ViewHolder holder) {
        if (holder.getView(R.id.fl_recommend_read10) != null) {
            if (model != null) {
                // The branches are exclusive. A non-empty image list whose URLs are all empty does
                // not fall back to the videos; the container is simply hidden.
                if (model.getImg() != null && model.getImg().size() > 0) {
                    String videoUrl = "";
                    for (ImageModel img : model.getImg()) {
                        if (img != null && StringUtils.isNotEmpty(img.getUrl())) {
                            videoUrl = img.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(videoUrl)) {
                        // A plain image hides the play indicator. The video branches below show it
                        // and load a frame through ImageUtils2.loadVideoThumbnail instead of
                        // Glide.
                        holder.setVisibility(R.id.fl_recommend_read10, VISIBLE)
                                .setVisibility(R.id.view_video_bg, GONE)
                                .setVisibility(R.id.tv_video_time, GONE)
                                .setVisibility(R.id.img_video_start, GONE);
                        Glide.with(getContext())
                                .load(videoUrl)
                                .asBitmap()
                                .skipMemoryCache(true)
                                .into(holder.getImageView(R.id.img_recommend_read1));
                        // Returning here skips the hide at the end of the method.
                        return;
                    }
                } else if (model.getShort_video() != null && model.getShort_video().size() > 0) {
                    String videoUrl = "";
                    for (TopicVideo v : model.getShort_video()) {
                        if (v != null && StringUtils.isNotEmpty(v.getUrl())) {
                            videoUrl = v.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(videoUrl)) {
                        holder.setVisibility(R.id.fl_recommend_read10, VISIBLE)
                                .setVisibility(R.id.view_video_bg, GONE)
                                .setVisibility(R.id.tv_video_time, GONE)
                                .setVisibility(R.id.img_video_start, VISIBLE);
                        ImageUtils2.loadVideoThumbnail(videoUrl, holder.getImageView(R.id.img_recommend_read1));
                        return;
                    }
                } else if (model.getLong_video() != null && model.getLong_video().size() > 0) {
                    String videoUrl = "";
                    for (TopicVideo v : model.getLong_video()) {
                        if (v != null && StringUtils.isNotEmpty(v.getUrl())) {
                            videoUrl = v.getUrl();
                            break;
                        }
                    }
                    if (StringUtils.isNotEmpty(videoUrl)) {
                        holder.setVisibility(R.id.fl_recommend_read10, VISIBLE)
                                .setVisibility(R.id.view_video_bg, GONE)
                                .setVisibility(R.id.tv_video_time, GONE)
                                .setVisibility(R.id.img_video_start, VISIBLE);
                        ImageUtils2.loadVideoThumbnail(videoUrl, holder.getImageView(R.id.img_recommend_read1));
                        return;
                    }
                }
                // Reached when the topic has media lists but none of them yielded a non-empty URL.
                holder.setVisibility(R.id.fl_recommend_read10, GONE);
            } else {
                holder.setVisibility(R.id.fl_recommend_read10, GONE);
            }

        }
    }

    /**
     * Receives ad item clicks and video taps. While it is null, dispatchItemClick and
     * dispatchVideoClick do nothing.
     */
    public VideoClickListener videoClickListener;

    public void setOnVideoClickListener(VideoClickListener videoClickListener) {
        this.videoClickListener = videoClickListener;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Callback for taps that this view does not handle itself.
     */
    public interface VideoClickListener {
        /**
         * totalPosition is the row in the whole adapter, and imgUrl is the item's first image URL.
         */
        void onVideoClick(View clickView, ImageView imageView, String imgUrl, String title, int totalPosition, Information information);

        /**
         * position indexes infoAdapter's data; clickView is the tapped item view.
         */
        void onItemClick(View clickView, int position, Information information);
    }

    public void setLastId(String lastId) {

    }

    /**
     * Only records the tid in selectedTid.
     */
    public void setTid(String tid) {
        selectedTid = tid;
    }

    /**
     * The requested value is ignored and GONE is always passed to the superclass, including for
     * the constructor's own call.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(GONE);
    }

    /**
     * Smoothly scrolls recyclerView back to its first item.
     */
    public void scrollToTop(View view) {
        recyclerView.smoothScrollToPosition(0);
    }

    public void setSubject(int subject) {

    }

    public void release() {

    }
}
