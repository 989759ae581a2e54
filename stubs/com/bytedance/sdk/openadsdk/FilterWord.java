package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad supplier SDK's dislike reason (the SDK is not served): a reason, and the finer
 * reasons under it, if any.
 */
public class FilterWord {
    private final String name;
    private final List<FilterWord> options = new ArrayList<>();

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addOption(FilterWord option) {
        options.add(option);
    }

    public boolean hasSecondOptions() {
        return !options.isEmpty();
    }
}
