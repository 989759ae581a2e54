package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/** Stand-in for the ad supplier SDK's full-screen video ad (the SDK is not served; ads deliver none here). */
public interface TTDrawFeedAd extends TTNativeAd {
    interface DrawVideoListener {
        void onClickRetry();

        void onClick();
    }

    void setActivityForDownloadApp(Activity activity);

    void setDrawVideoListener(DrawVideoListener listener);

    View getAdView();
}
