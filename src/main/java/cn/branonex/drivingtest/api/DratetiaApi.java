package cn.branonex.drivingtest.api;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.network.ApiServiceFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.support.http.cache.data.CacheResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The forum's user API, whose answers are handed as text to the caller's response handler on the
 * main thread (onSuccess with the body, or onFailure). Requests go through the app's shared HTTP
 * client, so they reach the stand-in server when it is set.
 */
public final class DratetiaApi {
    private static final String BASE_URL = ApiClient.BASE_URL;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DratetiaApi() {
    }

    /** The profile of the account the token belongs to, as a JSON object. */
    public static void getUserInfo(String acToken, AsyncHttpResponseHandler handler) {
        HttpUrl url = HttpUrl.get(BASE_URL + "user/profile").newBuilder()
                .addQueryParameter("ac_token", acToken).build();
        send(new Request.Builder().url(url).build(), handler);
    }

    /** Changes the fields of the token's profile that the values name (avatar, cityid, ...). */
    public static void updateUserInfo(RequestParams params, AsyncHttpResponseHandler handler) {
        FormBody.Builder form = new FormBody.Builder();
        // the values as the params list them: name=value pairs joined by '&'
        for (String pair : params.toString().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.add(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        send(new Request.Builder().url(BASE_URL + "user/update").post(form.build()).build(), handler);
    }

    /** The stored answer under the key; expired when older than maxAgeMs. */
    public static <T> CacheResult<T> getCache(Class<T> type, String key, long maxAgeMs) {
        return ApiClient.getCachedResponse(type, key, maxAgeMs);
    }

    /** The question-bank provinces with their cities. */
    public static void getCityList(AsyncHttpResponseHandler handler) {
        send(new Request.Builder().url(BASE_URL + "dratetia/city_list").build(), handler);
    }

    private static void send(Request request, final AsyncHttpResponseHandler handler) {
        ApiServiceFactory.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (handler != null) {
                    MAIN.post(() -> handler.onFailure(e, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                response.close();
                if (handler == null) {
                    return;
                }
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        handler.onSuccess(code, body);
                    } else {
                        handler.onFailure(new IOException("HTTP " + code), body);
                    }
                });
            }
        });
    }
}
