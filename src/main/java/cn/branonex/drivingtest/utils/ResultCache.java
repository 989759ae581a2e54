package cn.branonex.drivingtest.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the latest server answers by key (e.g. an ad slot id) for the life of the process.
 */
public class ResultCache {

    private static final ResultCache INSTANCE = new ResultCache();

    private final Map<String, Object> results = new HashMap<>();

    public static ResultCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object result) {
        results.put(key, result);
    }

    public synchronized Object get(String key) {
        return results.get(key);
    }
}
