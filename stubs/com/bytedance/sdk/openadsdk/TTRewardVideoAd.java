package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * Stand-in for the ad supplier SDK's RewardVideoAd ad (the SDK is not served; ads deliver none here,
 * so no instance exists).
 */
public interface TTRewardVideoAd {
    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);
}
