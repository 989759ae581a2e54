/*
 * Banner ad view that only overrides isNeedRefreshAd to return false; all other behaviour comes
 * from AdBannerView.
 */
package com.dratetia.libraries.clinfo.widget.ad;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.RestrictTo;

import com.dratetia.support.ad.view.AdBannerView;

/**
 * 信息流广告，不进行重新拉取广告的处理
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AdBannerSingleView extends AdBannerView {

    public AdBannerSingleView(Context context) {
        super(context);
    }

    public AdBannerSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isNeedRefreshAd() {
        return false;
    }
}
