package com.dratetia.support.ad.business.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.data.AdData2;

/**
 * Builds the banner's item for an ad: its picture across the given width (in dp).
 */
public class MixedAdBannerAdapter {

    private final MixedAdBannerView bannerView;
    private final int widthDp;

    public MixedAdBannerAdapter(MixedAdBannerView bannerView, int widthDp) {
        this.bannerView = bannerView;
        this.widthDp = widthDp;
    }

    public View createView(Context context, AdData2 adData) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int widthPx = (int) (widthDp * context.getResources().getDisplayMetrics().density + 0.5f);
        imageView.setLayoutParams(new FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT));
        Glide.with(context).load(adData.getMediaUrl()).into(imageView);
        return imageView;
    }
}
