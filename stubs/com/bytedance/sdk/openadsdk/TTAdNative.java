package com.bytedance.sdk.openadsdk;

/** Stand-in for the ad supplier SDK's ad requests (the SDK is not served): each ends with "no ad". */
public interface TTAdNative {
    int NO_AD = 20001;

    interface RewardVideoAdListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onError(int code, String message);
    }

    interface SplashAdListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);

        void onError(int code, String message);
    }

    default void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }

    default void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }
}
