package com.branonex.libries.send.model.callback;

import com.google.gson.JsonObject;

/** What the server answered to a post or reply it took: the new post, its topic and its writer. */
public class SuccessModel {
    private final JsonObject data;

    public SuccessModel(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
