package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad supplier SDK's entry (the SDK is not served): it starts, and every request of its
 * ad natives ends with an error, so no ad is delivered.
 */
public final class TTAdSdk {
    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
        };
    }
}
