package com.dratetia.support.clwebview;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The answer to a page's bridge call: the page's callback function and what it receives,
 * {"result": n, "message": "...", "data": {...}}. {@link CLWebView#sendCallback} calls the function
 * with that object.
 */
public class CallbackMsg {
    private static final Gson GSON = new Gson();

    private final String callbackName;
    private int result;
    private String message;
    private final JsonObject data = new JsonObject();

    public CallbackMsg(String callbackName) {
        this.callbackName = callbackName;
    }

    public static CallbackMsg create(String callbackName) {
        return new CallbackMsg(callbackName);
    }

    public static CallbackMsg createWithResult(String callbackName, int result) {
        CallbackMsg msg = new CallbackMsg(callbackName);
        msg.result = result;
        return msg;
    }

    public String getCallbackName() {
        return callbackName;
    }

    /** 1 for success; 0 or a negative code otherwise. */
    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void putString(String key, String value) {
        data.addProperty(key, value);
    }

    public void putInt(String key, int value) {
        data.addProperty(key, value);
    }

    /** Puts the list as a JSON array of its items. */
    public void putList(String key, List<?> list) {
        data.add(key, GSON.toJsonTree(list));
    }

    /** The object handed to the page's callback function. */
    public String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("result", result);
        if (message != null) {
            json.addProperty("message", message);
        }
        json.add("data", data);
        return json.toString();
    }

    /** The script that calls the page's function, or null when the call named none. */
    String toScript() {
        if (TextUtils.isEmpty(callbackName)) {
            return null;
        }
        return "(function(){var f=window['" + callbackName.replace("\\", "\\\\").replace("'", "\\'")
                + "'];if(typeof f==='function'){f(" + toJson() + ");}})();";
    }
}
