package com.dratetia.module.usedcartrader.utils;

import java.util.HashMap;
import java.util.Map;

/** The badge counts of the app's tabs, by tab name; the used-car module sets the count of its tab. */
public final class TabBadgeHelper {
    public static final TabBadgeHelper badgeHelper = new TabBadgeHelper();

    private final Map<String, Integer> counts = new HashMap<>();

    private TabBadgeHelper() {
    }

    public synchronized void setBadgeCount(String tabName, int count) {
        counts.put(tabName, count);
    }

    public synchronized int getBadgeCount(String tabName) {
        Integer count = counts.get(tabName);
        return count == null ? 0 : count;
    }
}
