// Stand-in for com.android.volley.extend.GsonHelper, part of a Volley extension that is not Volley
// and that no registry serves: the one shared Gson of the app's requests and stored JSON.
package com.android.volley.extend;

import com.google.gson.Gson;

/** Holds one Gson instance (Gson is thread-safe) for everyone who reads or writes JSON. */
public final class GsonHelper {

    private static final Gson GSON = new Gson();

    private GsonHelper() {
    }

    public static Gson getGsonInstance() {
        return GSON;
    }
}
