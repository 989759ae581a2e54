package cn.branonex.baojia.utils;

import com.google.gson.Gson;

/**
 * The one shared Gson instance. Gson is thread-safe, so every caller may use the same object for
 * toJson and fromJson.
 */
public final class GsonHolder {
    private static final Gson GSON = new Gson();

    private GsonHolder() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
