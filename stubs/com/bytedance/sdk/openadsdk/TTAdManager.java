package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Stand-in for the ad supplier SDK's manager (the SDK is not served; ads deliver none here). */
public interface TTAdManager {
    TTAdNative createAdNative(Context context);
}
