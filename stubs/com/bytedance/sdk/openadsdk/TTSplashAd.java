package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the ad supplier SDK's SplashAd ad (the SDK is not served; ads deliver none here).
 * The app only names the type in its load listeners.
 */
public interface TTSplashAd {
}
