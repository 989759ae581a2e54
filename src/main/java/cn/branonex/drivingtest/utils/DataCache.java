package cn.branonex.drivingtest.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory hand-over of objects between screens (too large or not parcelable for an Intent),
 * by key, for the life of the process.
 */
public class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    private final Map<String, Object> values = new HashMap<>();

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized Object remove(String key) {
        return values.remove(key);
    }
}
