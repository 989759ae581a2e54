package com.dratetia.support.clutils.utils;

/** Notes each page the modules open in the debug log, by its class's simple name. */
public final class PageTracker {

    private PageTracker() {
    }

    public static void track(String page) {
        L.d("page: " + page);
    }
}
