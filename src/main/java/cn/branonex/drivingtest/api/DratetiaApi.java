package cn.branonex.drivingtest.api;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.network.ApiServiceFactory;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.support.http.cache.data.CacheResult;

import cn.branonex.drivingtest.config.AppPrefs;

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

    /** A page of the forum's members (type 0: all of them) from the cursor pos (null: the first page). */
    public static void getForumMembers(String fid, int type, int limit, String pos, AsyncHttpResponseHandler handler) {
        get("forum/members", handler, "fid", fid, "type", String.valueOf(type), "limit", String.valueOf(limit), "pos", pos);
    }

    /** A page of the users who gave the forum fuel, from the cursor pos (null: the first page). */
    public static void getFuelUsers(String fid, String pos, int limit, AsyncHttpResponseHandler handler) {
        get("forum/fuel_users", handler, "fid", fid, "pos", pos, "limit", String.valueOf(limit));
    }

    /** The forums' fuel ranking from the cursor pos, with the forum fid's own place (for the user of the token). */
    public static void getForumFuelRank(String fid, int limit, String pos, String acToken, AsyncHttpResponseHandler handler) {
        get("forum/fuel_rank", handler, "fid", fid, "limit", String.valueOf(limit), "pos", pos, "ac_token", acToken);
    }

    /** The forum's members by the fuel they gave, with the signed-in user's own place (myrank, for the stored token's user). */
    public static void getMemberFuelRank(String fid, int limit, String pos, AsyncHttpResponseHandler handler) {
        get("forum/member_fuel_rank", handler, "fid", fid, "limit", String.valueOf(limit), "pos", pos,
                "ac_token", AppPrefs.getUserPrefs().getToken());
    }

    /** Gives the forum the fuel of the token's user (once a day). */
    public static void addFuel(String fid, String acToken, AsyncHttpResponseHandler handler) {
        FormBody form = new FormBody.Builder().add("fid", fid).add("ac_token", acToken == null ? "" : acToken).build();
        send(new Request.Builder().url(BASE_URL + "forum/add_fuel").post(form).build(), handler);
    }

    /** GET of the path with the query's name, value pairs (a null value is left out). */
    private static void get(String path, AsyncHttpResponseHandler handler, String... query) {
        HttpUrl.Builder url = HttpUrl.get(BASE_URL + path).newBuilder();
        for (int i = 0; i + 1 < query.length; i += 2) {
            if (query[i + 1] != null) {
                url.addQueryParameter(query[i], query[i + 1]);
            }
        }
        send(new Request.Builder().url(url.build()).build(), handler);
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
