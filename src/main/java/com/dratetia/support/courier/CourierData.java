package com.dratetia.support.courier;

import java.util.HashMap;
import java.util.Map;

/** Named values handed from a module to its caller. */
public class CourierData {
    private final Map<String, Object> values;

    private CourierData(Map<String, Object> values) {
        this.values = values;
    }

    public Object get(String key) {
        return values.get(key);
    }

    /** Same as {@link #get(String)}. */
    public Object getData(String key) {
        return get(key);
    }

    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        public Builder addData(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public CourierData build() {
            return new CourierData(new HashMap<>(values));
        }
    }
}
