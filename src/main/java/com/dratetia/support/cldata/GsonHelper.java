package com.dratetia.support.cldata;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The Gson the services read answers with; {@link #create} replaces it with one the app configured. */
public final class GsonHelper {
    private static Gson gson = new Gson();

    private GsonHelper() {
    }

    public static void create(GsonBuilder builder) {
        gson = builder.create();
    }

    public static Gson getGsonInstance() {
        return gson;
    }
}
