package com.dratetia.libraries.clinfo.utils;

import com.google.gson.Gson;

/** The news library's one Gson, for writing models and for reading the server's embedded JSON. */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getParseGson() {
        return GSON;
    }
}
