package com.bytedance.sdk.openadsdk.stats;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.model.MaterialMeta;

import java.util.List;

/**
 * Stand-in for the ad supplier SDK's dislike report, which would tell the supplier why the user closed
 * an ad. The SDK is not served and no report leaves the device: the last submission is kept.
 */
public final class DislikeSubmitter {
    private static List<FilterWord> lastSubmitted;

    private DislikeSubmitter() {
    }

    public static void submit(MaterialMeta meta, List<FilterWord> words) {
        lastSubmitted = words;
    }

    public static List<FilterWord> lastSubmitted() {
        return lastSubmitted;
    }
}
