/*
 * Shows a sliding banner of feed ads that mixes cached ads with pages supplied by an
 * AdDataAdapter. When there is more than one item, the inner pager adapter reports an endless page
 * count. It builds each page by asking the data adapter for the node before or after the one at
 * the current pager item, and keeps those nodes in a position map. A posted task moves one page
 * every 5000 ms. Touching the pager cancels that task, and lifting the finger resumes it so each
 * page still gets about five seconds. Data changes, whether from the data adapter or from a
 * changed count, end in notifyDataSetChanged, which rebuilds every page around the current one.
 */
package com.dratetia.support.clad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.util.Pair;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.image.ImageSource;
import com.dratetia.support.clad.R;
import com.dratetia.support.clad.adapter.AdDataAdapter;
import com.dratetia.support.clad.adapter.BaseAdDataAdapter;
import com.dratetia.support.clad.cache.AdCache;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.model.AdNode;
import com.dratetia.support.clad.model.AdapterAd;
import com.dratetia.support.clad.util.TextFormatter;
import com.dratetia.support.clutils.utils.Logger;
import com.viewpagerindicator.InfiniteIconPageIndicator;

import java.util.List;

/**
 * 信息流广告轮播条，可与数据适配器提供的自定义view混排
 */
public class AdInfoBannerView extends AdBaseGroup implements BaseAdDataAdapter.OnDataChangeListener {

    /**
     * These are the pager, its dot indicator and the page adapter. adapter is set inside initViews
     * and set to null again by onDestroy, so code that reads it checks for null first.
     */
    MyViewPager pager;
    InfiniteIconPageIndicator indicator;
    ToolAdBannerVPagerAdapter adapter;

    /**
     * ensureAdapter binds the indicator to the pager only when this is true.
     */
    boolean pagerReady;

    /**
     * This is the source of the pages. setIds replaces it with a fresh instance on every call, and
     * getAdCount adds its item count to the cached ad count.
     */
    AdDataAdapter dataAdapter;

    public AdInfoBannerView(Context context) {
        super(context);
        initViews();
    }

    public AdInfoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Creates the page adapter only when none exists. After onDestroy sets it to null, the next
     * onAdsLoaded builds a new one here.
     */
    void ensureAdapter() {
        if (adapter == null) {
            setAdBannerVPagerAdapter(new ToolAdBannerVPagerAdapter(getContext()));
            if (pagerReady) {
                indicator.setViewPager(pager);
            }
        }
    }

    void initViews() {
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_marquee_wrap_view, null);
        pager = layout.findViewById(R.id.ad_marquee_viewpager);
        pager.setViewPagerScrollSpeed(800);
        indicator = layout.findViewById(R.id.ad_marquee_indicator);
        addView(layout);
        // Each page change stamps lastPageTime, which the touch handler uses to work out how long
        // the page has been up. It also reports the ad stored for the new position as shown.
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            //页面切换
            @Override
            public void onPageSelected(int position) {

                lastPageTime = System.currentTimeMillis();
                if(adapter != null)
                {
                    AdModel ad = AdCache.getInstance().getAd(adapter.getAdId(position));
                    onAdShown(ad);
                }
            }
        };
        ensureAdapter();
        pager.addOnPageChangeListener(pageListener);
        pager.setTouchListener(new MyViewPager.OnTouchEventListener() {
            //按当前页已停留的时间恢复轮播
            @Override
            public void resumeAutoScroll() {
                // Resumes only when there are two or more items. Example: if the finger went down
                // 1500 ms after the page appeared, elapsed is 1500 and the next slide comes after
                // 3500 ms, so the page stays up about 5000 ms in all. From 4000 ms on, it waits a
                // fixed 1000 ms.
                if (getAdCount() > 1) {
                    long elapsed = touchDownTime - lastPageTime;
                    if (elapsed >= 4000) {
                        startAutoScroll(1000);
                    } else {
                        startAutoScroll(5000 - elapsed);
                    }
                }
            }

            @Override
            public void onDownEvent() {
                // stopShow cancels the pending slide and stamps touchDownTime, which the later
                // resume reads.
                stopShow();
            }

            @Override
            public void onUpEvent() {
                resumeAutoScroll();
            }
        });
        // Stays hidden until onAdsLoaded or onDataChanged finds at least one item.
        setVisibility(GONE);

    }


    /**
     * True only when there are no data-adapter items and exactly one cached ad. In that case the
     * pager is locked and no slide is scheduled.
     */
    public boolean isSingleAd() {
        int dataCount = dataAdapter != null ? dataAdapter.getDataCount() : 0;
        return dataCount == 0 && getAdCount() == 1;
    }

    /**
     * Moves one page forward with animation. For two or more items the count is Integer.MAX_VALUE,
     * so there is a next page for any current item below that bound. With one page or none,
     * nothing moves.
     */
    public void scrollToNext() {
        PagerAdapter adapter = pager.getAdapter();
        int curItem = pager.getCurrentItem();
        if (adapter != null && adapter.getCount() > 1) {
            pager.setCurrentItem(curItem + 1, true);
        }
    }

    /**
     * Removing the pending task first keeps at most one slide queued. Repeated calls therefore
     * restart the delay instead of stacking slides.
     */
    void startAutoScroll(long delayTimeml) {
        if (isSingleAd()) {
            pager.setCanScroll(false);
            return;
        }
        pager.setCanScroll(true);
        removeCallbacks(autoScrollTask);
        postDelayed(autoScrollTask, delayTimeml);
    }

    /**
     * Each run moves one page, then picks the follow-up by the live count. With two or more items
     * it reschedules itself after 5000 ms. With exactly one it refreshes the adapter so getCount
     * drops to a single page. With none it tells the listener the ad is gone and hides the view.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            //防止已经destroy被回调
            if(lifeState < 0) return;
            scrollToNext();

            if (getAdCount() > 1) {
                //多个
                postDelayed(this, 5000);
            } else if(getAdCount() == 1){
                //单个
                adapter.notifyDataSetChanged();
            } else {
                //没有广告了
                OnAdListener listener = adListener;
                if (listener != null) {
                    listener.onAdGone();
                }
                AdInfoBannerView.this.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void startLoop() {
        // The first slide comes 5000 ms after the loop starts, the same interval used between
        // later slides.
        startAutoScroll(5000);
    }

    /**
     * 广告数量变化时刷新轮播数据, 多于一条时重新开始轮播
     */
    @Override
    protected void reloadAds() {
        if (adapter != null) {
            // adCount is the snapshot taken when the adapter was built or last refreshed, so pages
            // are rebuilt only when the count has moved. The loop restarts whenever more than one
            // item exists.
            if (adapter.getLastAdCount() != getAdCount()) {
                adapter.notifyDataSetChanged();
            }
            if (getAdCount() > 1) {
                startLoop();
            }
        }
    }

    /**
     * Called by the data adapter, and also from getCount when the count differs from the snapshot.
     * The refresh updates that snapshot, so the check does not fire again for the same count.
     */
    @Override
    public void onDataChanged() {
        ToolAdBannerVPagerAdapter pagerAdapter = adapter;
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (getAdCount() > 0 && getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public int getAdCount() {
        // Adapter-provided items count as ads too: 2 data items plus 3 cached ads gives 5.
        return dataAdapter != null ? dataAdapter.getDataCount() + super.getAdCount() : super.getAdCount();
    }

    @Override
    public void onAdsLoaded(List<AdModel> data) {
        // Uses the combined count, so data-adapter items alone are enough to show the banner.
        int adCount = getAdCount();
        if (adCount > 0) {
            setVisibility(VISIBLE);
            ensureAdapter();
            adapter.notifyDataSetChanged();
            loadTime = System.currentTimeMillis();
            // No page-change event fires for the first page, so the listener is called by hand.
            // This stamps lastPageTime and reports the ad stored at position 0.
            pageListener.onPageSelected(0);
            startShow();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    /**
     * Time of the latest onAdsLoaded call that found at least one item.
     */
    long loadTime;

    /**
     * Pages are never reused. Each refresh discards all cached nodes and views except a marker for
     * the current position, and instantiateItem chains new pages off the node at the current item.
     */
    public class ToolAdBannerVPagerAdapter extends PagerAdapter implements com.viewpagerindicator.InfinitePagerAdapter {
        Context context;
        int adCount;
        int screenWidth;
        int bannerHeight;

        final int cacheLimit = 4;
        /**
         * adsByPosition maps pager positions to the data-adapter nodes shown there.
         * viewsByPosition maps positions to item views built by createItemView; views that come
         * from the data adapter are not stored.
         */
        SparseArray<AdNode> adsByPosition = new SparseArray<>();
        SparseArray<View> viewsByPosition = new SparseArray<>();
        /**
         * currentIndex and pendingAd let instantiateItem find the node for the current page after
         * a refresh has cleared the map.
         */
        int currentIndex;//刷新时的当前页位置
        int primaryPosition;//最近一次创建的页位置
        AdNode pendingAd;//切换中占位

        public ToolAdBannerVPagerAdapter(Context context) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            screenWidth = dm.widthPixels;
            // Banner height is 11/64 of the screen width, truncated: 1080 px gives 185.
            bannerHeight = (int) (screenWidth * 11f / 64f);
            this.context = context;
            adCount = getAdCount();
        }

        /**
         * Returns null when no node is stored for that position, as after destroyItem or a
         * refresh.
         */
        private String getAdId(int poisition) {
            AdNode ad = adsByPosition.get(poisition);
            if(ad != null)
                return adsByPosition.get(poisition).aid;
            else
                return null;
        }

        @Override
        public int getIndicatorCount() {
            // The indicator shows one dot per real item, even though the pager reports far more
            // pages.
            int adCount = AdInfoBannerView.this.getAdCount();
            return adCount;
        }

        @Override
        public int getIconResId(int index) {
            return R.drawable.clmsg_indicate_drawable;
        }

        @Override
        public int getCount() {
            int adCount = AdInfoBannerView.this.getAdCount();
            // A count change seen here triggers a full refresh through onDataChanged. That refresh
            // updates this.adCount before ViewPager asks for the count again.
            if (this.adCount != adCount) {
                Logger.debug("viewPage getCount= has change mAdCount: " + this.adCount + " new Count: " + adCount);
                AdInfoBannerView.this.onDataChanged();
            }
            // 0 items give 0 pages and 1 gives 1. 3 give Integer.MAX_VALUE, so paging keeps going
            // through getNext.
            return adCount > 1 ? Integer.MAX_VALUE : (adCount == 1 ? 1 : 0);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes ViewPager destroy and rebuild every page on each
            // notifyDataSetChanged, since the nodes behind positions are reassigned.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger.debug("viewPage destroyItem=" + object.getClass().getSimpleName());
            container.removeView((View) object);
            // Once the node is dropped, getAdId and getCurrentAd find no ad for that position
            // until it is built again.
            adsByPosition.remove(position);
            viewsByPosition.remove(position);
        }

        public void clearCache() {
            adsByPosition.clear();
            viewsByPosition.clear();
        }

        /**
         * Builds a page for a cached ad. The title is the ad's name, or its text when there is no
         * name. A name shorter than 20 characters leaves room for the formatted text on a second
         * line: an 11-character name shows it, while a 25-character name hides it.
         */
        View createItemView(final AdModel ad)
        {
            @SuppressLint("InflateParams")
            View v = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_info__item, null);
            ImageView iconView = v.findViewById(R.id.clmsg_iv);

            TextView titleView = v.findViewById(R.id.cl_msg_title);
            TextView contentView = v.findViewById(R.id.cl_msg_cotent);
            TextView sourceView = v.findViewById(R.id.cl_msg_source);
            AdImgWrapperView wrapperView = v.findViewById(R.id.cl_msg_wrapper);
            final String zoneId = String.valueOf(ad.getZoneid());

            String name = ad.getName();
            if (TextUtils.isEmpty(name)) {
                String text = ad.getText();
                if (!TextUtils.isEmpty(text)) {
                    titleView.setText(text);
                } else {
                    titleView.setText("");
                }
            } else {
                titleView.setText(name);
                if (titleView.length() < 20) {
                    contentView.setVisibility(View.VISIBLE);
                    contentView.setText(TextFormatter.format(ad.getText()));
                } else {
                    contentView.setVisibility(View.GONE);
                    contentView.setText("");
                }
            }

            wrapperView.bindAd(ad,2);
            //广告角标：有接入方角标时显示角标，imgType为0时显示“广告”，否则显示“推广”
            String source = null;
            if (!TextUtils.isEmpty(ad.getAd_source_mark())) {
                source = ad.getAd_source_mark();
            } else {
                if (ad.getImgType() == 0) {
                    source = "广告";
                }
            }
            if (TextUtils.isEmpty(source)) {
                sourceView.setText("推广");
            } else {
                sourceView.setText(source);
            }

            // Without an image URL the icon is set to INVISIBLE rather than GONE, so it still
            // takes up its space.
            if (!TextUtils.isEmpty(ad.getImgURL())) {

                iconView.setVisibility(View.VISIBLE);

                ImageRequest request = new ImageRequest.ImageRequestBuilder()
                        .url(ad.getImgURL())
                        .cacheStrategy(ImageSource.SOURCE).into(iconView).build();

                ImageLoader2.display(AdInfoBannerView.this.getContext(), request);
            } else {
                iconView.setVisibility(View.INVISIBLE);
            }

            // On click the ad is looked up again in AdCache by the stored zone id, and nothing
            // happens if the cache no longer returns one.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdModel clicked = AdCache.getInstance().getAd(zoneId);
                    if (clicked != null) {
                        AdInfoBannerView.this.reportClick(clicked);
                        AdInfoBannerView.this.onAdClick(v, clicked);
                    }
                }
            });

            return v;
        }

        public View getItemView(int position)
        {
            return viewsByPosition.get(position);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final int realPos = position;
            final int curPosition = pager.getCurrentItem();

            // Without a data adapter no page is built and null is returned.
            if (dataAdapter != null) {
                AdNode curAd = adsByPosition.get(curPosition);
                // After a refresh the current position may have no node. pendingAd is used only if
                // the pager still sits at the index recorded by that refresh.
                if(curAd == null && pendingAd != null && curPosition == currentIndex)
                {
                    curAd = pendingAd;
                }
                AdModel view = null;
                // Positions left of the current page extend the chain backwards from the anchor
                // node; the current position and those to its right extend it forwards. A null
                // pair from the data adapter means no page, so null is returned without adding a
                // view.
                if (realPos < curPosition) {
                    Pair<AdNode, AdModel> ret = dataAdapter.getPrevious(curAd);
                    if (ret == null) return null;
                    view = ret.second;
                    adsByPosition.put(position, ret.first);
                } else {
                    Pair<AdNode, AdModel> ret = dataAdapter.getNext(curAd);
                    if (ret == null) return null;
                    view = ret.second;
                    adsByPosition.put(position, ret.first);
                }


                View ret;
                // Entries that stand for adapter-provided content take their view from the data
                // adapter. Only views built here go into viewsByPosition.
                if (view instanceof AdapterAd) {
                    AdapterAd adView = (AdapterAd) view;
                    ret = dataAdapter.getView(adView.adapterPosition);
                }
                else {
                    ret = createItemView(view);
                    viewsByPosition.put(realPos, ret);
                }

                container.addView(ret);
                primaryPosition = realPos;
                return ret;
            }
            return null;
        }

        public int getLastAdCount() {
            return adCount;
        }

        @Override
        public void notifyDataSetChanged() {
            // The snapshot and current index are taken before super.notifyDataSetChanged, because
            // ViewPager calls getCount and instantiateItem from inside that call.
            adCount = getAdCount();
            currentIndex = pager.getCurrentItem();
            Logger.debug("viewPage notifyDataSetChanged =" + currentIndex);
            pendingAd = adsByPosition.get(currentIndex);


            // If the current page has a node and the data adapter has items, the node is replaced
            // by the pre node of the item at the same index, so the current position, rebuilt
            // through getNext, starts from the node before it. An index past the end means that
            // item is gone, and every node is dropped. Cached views are discarded in every case.
            if(dataAdapter != null && pendingAd != null && dataAdapter.getItems() != null && dataAdapter.getItems().length > 0)
            {
                if(pendingAd.position < dataAdapter.getItems().length)
                {
                    pendingAd = dataAdapter.getItems()[pendingAd.position].pre;

                    adsByPosition.put(currentIndex, pendingAd);
                }
                else //广告没有了
                {
                    adsByPosition.clear();
                }
                viewsByPosition.clear();
            }
            else {
                adsByPosition.clear();
                viewsByPosition.clear();
            }
            super.notifyDataSetChanged();
        }
    }

    public AdDataAdapter getDataAdapter() {
        return dataAdapter;
    }

    /**
     * dataAdapter must not be null. It receives the current ids and reports changes back through
     * onDataChanged.
     */
    public void setDataAdapter(AdDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;
        dataAdapter.setIds(ids);
        dataAdapter.setOnDataChangeListener(this);
    }

    @Override
    public AdModel getCurrentAd() {
        if (adapter != null && pager != null) {
            int position = pager.getCurrentItem();
            // Reads the node stored for the current pager item. It falls back to the base class
            // only once the adapter or pager is gone.
            return AdCache.getInstance().getAd(adapter.getAdId(position));
        }
        return super.getCurrentAd();
    }

    @Override
    public void setIds(String... ids) {
        super.setIds(ids);
        // Each call swaps in a new data adapter bound to the new ids.
        AdDataAdapter adapter = new AdDataAdapter();
        setDataAdapter(adapter);
    }

    @Override
    public void stopShow() {
        // Cancelling the slide and stamping the time together let resumeAutoScroll work out the
        // remaining delay from lastPageTime.
        super.stopShow();
        removeCallbacks(autoScrollTask);
        touchDownTime = System.currentTimeMillis();
    }

    long touchDownTime;
    long lastPageTime;

    public void setAdBannerVPagerAdapter(ToolAdBannerVPagerAdapter pagerAdapter) {
        pager.setAdapter(pagerAdapter);
        adapter = pagerAdapter;
    }

    ViewPager.SimpleOnPageChangeListener pageListener;

    /**
     * Leaves adapter null, so the page listener and getCurrentAd stop reading page positions.
     * ensureAdapter creates a new one if ads load again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        pager.clearOnPageChangeListeners();
        pager.removeAllViews();
        if (adapter != null) adapter.clearCache();
        adapter = null;
    }

    /**
     * 按原图尺寸加载图片，加载完成后切换到下一页
     */
    static class FlipperImageTarget extends ImageViewTarget<GlideDrawable> {
        ViewFlipper flipper;

        public FlipperImageTarget(ImageView view, ViewFlipper flipper) {
            super(view);
            this.flipper = flipper;
        }

        @Override
        public void getSize(SizeReadyCallback callback) {
            callback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

        @Override
        protected void setResource(GlideDrawable resource) {
            // The flipper advances only after the image is set. A null flipper just leaves the
            // image shown.
            view.setImageDrawable(resource);
            ViewFlipper target = flipper;
            if (target != null) {
                target.showNext();
            }
        }
    }

}
