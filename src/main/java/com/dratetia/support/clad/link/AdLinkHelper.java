package com.dratetia.support.clad.link;

import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.support.clad.model.OpenResult;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Ad click links are tracking links on the ad server; before a page opens one it asks the server
 * for the real target (dstlink) of the click.
 */
public final class AdLinkHelper {

    static final String AD_HOST = "ad.example";

    public interface AdLinkCallback {
        void onFail();

        void onSuccess(OpenResult.LinkData linkData);
    }

    interface AdLinkApi {
        /** Answers {"code":1,"data":{"dstlink":"..."}}. */
        @GET("https://ad.example/link/resolve")
        Call<JsonObject> resolve(@Query("url") String url);
    }

    private AdLinkHelper() {
    }

    public static boolean isAdLink(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return AD_HOST.equalsIgnoreCase(uri.getHost());
    }

    public static void resolve(String url, final AdLinkCallback callback) {
        ApiServiceFactory.create(AdLinkApi.class).resolve(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String dstlink = readDstlink(response.body());
                if (TextUtils.isEmpty(dstlink)) {
                    callback.onFail();
                } else {
                    OpenResult.LinkData data = new OpenResult.LinkData();
                    data.dstlink = dstlink;
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onFail();
            }
        });
    }

    private static String readDstlink(JsonObject body) {
        if (body == null || !body.has("data") || !body.get("data").isJsonObject()) {
            return null;
        }
        JsonElement dstlink = body.getAsJsonObject("data").get("dstlink");
        return dstlink != null && dstlink.isJsonPrimitive() ? dstlink.getAsString() : null;
    }
}
