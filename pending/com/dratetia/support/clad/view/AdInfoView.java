/*
 * Shows one feed ad as a title, an optional second line, a source label and an optional icon.
 * Loading and reloading both go through bindAd, which fills the inflated item layout. bindAd also
 * installs a click handler that reports the click and opens the ad. An AdRefreshTask, handed to
 * the base class through createAdTask, adds show time to the current ad and, once per onStart,
 * asks for fresh ads when the ad says it needs them.
 */
package com.dratetia.support.clad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratetia.support.image.ImageLoader2;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.image.ImageSource;
import com.dratetia.support.clad.R;
import com.dratetia.support.clad.cache.AdCache;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.util.TextFormatter;

import java.util.List;

/**
 * 显示一条广告的信息流, 包括文字和一张图片
 */
public class AdInfoView extends AdBaseGroup {
    /**
     * These views are public so callers can restyle the item; setIconSize changes the icon's
     * layout size.
     */
    public ImageView iconView;
    public TextView titleView;
    public TextView contentView;
    public TextView sourceView;
    AdImgWrapperView wrapperView;

    public AdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AdInfoView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Last ad delivered by onAdsLoaded.
     */
    AdModel adData;

    /**
     * Returns null for a null ad, and for an ad with no source mark and a non-zero imgType. bindAd
     * then shows "推广".
     */
    public static String getSourceMark(AdModel ad) {
        if(ad == null) return null;

        String source = null;
        //有接入方角标时返回角标，imgType为0时返回“广告”
        if (!TextUtils.isEmpty(ad.getAd_source_mark())) {
            source = ad.getAd_source_mark();
        } else {
            if (ad.getImgType() == 0) {
                source = "广告";
            }
        }
        return source;
    }

    /**
     * An ad without a name shows its text as the title and hides the second line. With a name
     * under 20 characters, the formatted text appears below it; longer names hide it.
     */
    void bindAd(final AdModel ad) {
        setVisibility(VISIBLE);

        String name = ad.getName();
        if (TextUtils.isEmpty(name)) {
            String text = ad.getText();
            if (!TextUtils.isEmpty(text)) {
                titleView.setText(text);
            } else {
                titleView.setText("");
            }
            contentView.setVisibility(View.GONE);
            contentView.setText("");
        } else {
            titleView.setText(name);
            if (titleView.length() < 20) {
                contentView.setVisibility(VISIBLE);
                contentView.setText(TextFormatter.format(ad.getText()));
            } else {
                contentView.setVisibility(View.GONE);
                contentView.setText("");
            }
        }

        wrapperView.bindAd(ad,2);
        //没有角标时显示“推广”
        String source = getSourceMark(ad);
        if (TextUtils.isEmpty(source)) {
            sourceView.setText("推广");
        } else {
            sourceView.setText(source);
        }

        if (!TextUtils.isEmpty(ad.getImgURL())) {

            iconView.setVisibility(VISIBLE);

            ImageRequest request = new ImageRequest.ImageRequestBuilder()
                    .url(ad.getImgURL())
                    .cacheStrategy(ImageSource.SOURCE).into(iconView).build();

            ImageLoader2.display(getContext(), request);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }

        // The listener captures this ad, so a click opens what was bound even if the cache changes
        // later.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdInfoView.this.reportClick(ad);
                AdInfoView.this.openAd(ad);

            }
        });
    }

    @Override
    protected void reloadAds() {
        // Reloading shows only the first cached ad and reports it as shown. A null or empty list
        // hides the view.
        List<AdModel> ads = AdCache.getInstance().getAds(ids);
        if (ads != null && ads.size() > 0) {
            setVisibility(VISIBLE);
            AdModel ad = ads.get(0);
            bindAd(ad);
            onAdShown(ad);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onAdsLoaded(List<AdModel> data) {
        // A positive count is taken to mean data has at least one entry. The first entry is bound
        // and kept in adData.
        int adCount = getAdCount();
        if (adCount > 0) {
            setVisibility(VISIBLE);
            adData = data.get(0);
            bindAd(adData);
            startShow();
        } else {
            setVisibility(GONE);
            onLoadEmpty();
        }
    }

    @Override
    public AdBaseGroup.AdTask createAdTask() {
        return new AdRefreshTask();
    }

    /**
     * Set by onStart and cleared by the refresh task, so the task asks for new ads at most once
     * per start.
     */
    boolean started;

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void clearStarted() {
        started = false;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public AdModel getCurrentAd() {
        AdModel ad = null;
        AdCache cache = AdCache.getInstance();

        List<AdModel> ads = cache.getAds(ids);
        if (ads != null && ads.size() > 0) {
            ad = ads.get(0);
        }

        return ad;
    }

    /**
     * Non-positive sizes are ignored: (0, 40) leaves the icon unchanged.
     */
    public void setIconSize(int w, int h) {
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams lp = iconView.getLayoutParams();
            lp.width = w;
            lp.height = h;
            iconView.setLayoutParams(lp);
        }
    }

    void initViews() {
        @SuppressLint("InflateParams")
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.clmsg_info__item, null);
        iconView = layout.findViewById(R.id.clmsg_iv);
        titleView = layout.findViewById(R.id.cl_msg_title);
        contentView = layout.findViewById(R.id.cl_msg_cotent);
        sourceView = layout.findViewById(R.id.cl_msg_source);
        wrapperView = layout.findViewById(R.id.cl_msg_wrapper);
        addView(layout);
        // Hidden until bindAd or reloadAds shows it.
        setVisibility(GONE);
    }
    class AdRefreshTask extends AdTask {

        @Override
        public void run() {
            // Each run adds 200 to the current ad's show time while isTimeEnough is false. It then
            // requests new ads for the ad's zone, but only once per onStart and only when the ad
            // asks for it.
            AdModel ad = getCurrentAd();
            if (ad != null) {
                int zoneid = ad.getZoneid();
                if (!ad.isTimeEnough()) {
                    ad.addShowTime(200L);
                }
                if (!isStarted()) return;
                clearStarted();
                if (!ad.isNeedReqAd()) return;

                reqZoneIds = buildReqZoneIds(String.valueOf(zoneid));
                requestAds(reqZoneIds, true, 0);
            }
        }
    }


}
