package com.dratetia.support.ad.business.adapter;

import com.dratetia.support.ad.business.MixedAdBannerView;

/** Builds the items of an information-feed banner: each ad's picture across the given width (dp). */
public class MixedInfoAdBannerAdapter extends MixedAdBannerAdapter {
    public MixedInfoAdBannerAdapter(MixedAdBannerView bannerView, int widthDp) {
        super(bannerView, widthDp);
    }
}
