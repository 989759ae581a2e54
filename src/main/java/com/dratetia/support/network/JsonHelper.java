package com.dratetia.support.network;

import com.google.gson.Gson;

/** The one Gson of the network layer's JSON. */
public final class JsonHelper {
    private static final Gson GSON = new Gson();

    private JsonHelper() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
