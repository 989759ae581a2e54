package com.dratetia.support.sourcetracker;

import java.util.HashMap;
import java.util.Map;

/** Where the user came from to a page (e.g. "baojia_ask_price"), as the app marked it on the way. */
public final class SourceTracker {
    private static final SourceTracker INSTANCE = new SourceTracker();
    private final Map<String, Source> sources = new HashMap<>();

    private SourceTracker() {
    }

    public static SourceTracker getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String page) {
        return sources.containsKey(page);
    }

    public synchronized Source get(String page) {
        return sources.get(page);
    }

    /** A page's source. */
    public static final class Source {
        private final String value;

        Source(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
