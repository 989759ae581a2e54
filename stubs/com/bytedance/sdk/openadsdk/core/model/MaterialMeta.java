package com.bytedance.sdk.openadsdk.core.model;

/** Stand-in for the ad supplier SDK's ad material (the SDK is not served; no ad has one here). */
public class MaterialMeta {
}
