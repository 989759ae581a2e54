package com.dratetia.support.config;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.drivingtest.app.JKApplication;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

/**
 * Remote configuration: string values by key, loaded from the config backend (through
 * {@link ApiServiceFactory}, so the stand-in server setting applies) and kept in preferences, so a
 * value fetched once is there from the next start on. A key the backend has not sent reads as null.
 */
public final class OnlineConfig {
    private static final String PREFS = "online_config";
    private static volatile OnlineConfig instance;

    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final SharedPreferences prefs;
    private volatile boolean loading;

    interface ConfigApi {
        /** Answers {"code":0,"data":{"key":"value",...}}. */
        @GET("https://config.example/api/online_config")
        Call<JsonObject> getConfig();
    }

    private OnlineConfig(Context context) {
        prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs != null) {
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                if (entry.getValue() instanceof String) {
                    values.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
    }

    /** The shared instance; its first use starts loading the current values from the backend. */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (OnlineConfig.class) {
                if (instance == null) {
                    instance = new OnlineConfig(JKApplication.getAppContext());
                    instance.refresh();
                }
            }
        }
        return instance;
    }

    /** The value of the key, or null when the backend has not sent it. */
    public String getString(String key) {
        return key == null ? null : values.get(key);
    }

    /** Loads the values from the backend in the background; a failure keeps the stored ones. */
    public void refresh() {
        if (loading) {
            return;
        }
        loading = true;
        ApiServiceFactory.create(ConfigApi.class).getConfig().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loading = false;
                JsonObject body = response.body();
                if (!response.isSuccessful() || body == null || !body.has("data") || !body.get("data").isJsonObject()) {
                    return;
                }
                SharedPreferences.Editor editor = prefs == null ? null : prefs.edit();
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("data").entrySet()) {
                    JsonElement value = entry.getValue();
                    if (value == null || value.isJsonNull()) {
                        continue;
                    }
                    String text = value.isJsonPrimitive() ? value.getAsString() : value.toString();
                    values.put(entry.getKey(), text);
                    if (editor != null) {
                        editor.putString(entry.getKey(), text);
                    }
                }
                if (editor != null) {
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loading = false;
            }
        });
    }
}
