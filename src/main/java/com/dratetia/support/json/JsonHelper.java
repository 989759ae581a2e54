package com.dratetia.support.json;

import com.google.gson.Gson;

import com.android.volley.extend.GsonHelper;

/** The support library's shared Gson: the same instance as the requests'. */
public final class JsonHelper {
    private JsonHelper() {
    }

    public static Gson getGson() {
        return GsonHelper.getGsonInstance();
    }
}
