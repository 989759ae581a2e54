package cn.branonex.drivingtest.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.rank.RankList;
import okhttp3.HttpUrl;

/**
 * The app's Volley requests: one request queue, and a factory method for each endpoint of the
 * school, coach and learner-requirement API. A request's answer goes to its listener on the main
 * thread; requests are queued under a tag and cancelled by it. Requests for {@code https://host/a}
 * go where {@link ApiServiceFactory#route(HttpUrl)} points them (the stand-in server when it is set).
 */
public final class RequestManager {

    static final String BASE_URL = ApiClient.BASE_URL;

    private static RequestManager instance;
    private final RequestQueue queue;

    private RequestManager(File cacheDir) {
        HurlStack stack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpUrl parsed = HttpUrl.get(url.toString());
                return super.createConnection(ApiServiceFactory.route(parsed).url());
            }
        };
        queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(stack));
        queue.start();
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager(new File(JKApplication.instance().getCacheDir(), "volley"));
        }
        return instance;
    }

    /** Queues the request under the tag. */
    public static <T> Request<T> addRequest(Request<T> request, Object tag) {
        request.setTag(tag);
        return getInstance().queue.add(request);
    }

    public static <T> Request<T> addToRequestQueue(Request<T> request, Object tag) {
        return addRequest(request, tag);
    }

    public static <T> Request<T> addToQueue(Request<T> request, Object tag) {
        return addRequest(request, tag);
    }

    /** Cancels the queued requests of the tag: their listeners hear nothing more. */
    public void cancelPendingRequests(Object tag) {
        queue.cancelAll(tag);
    }

    /** The ready-made remarks a learner can add to a requirement ("周末练车", ...). */
    public static ObjectRequest<ApiResponse<List<String>>> getRemarkList(CachePolicy policy,
            Response.Listener<ApiResponse<List<String>>> listener) {
        return get("driving/requirement/remarks", null, new TypeToken<ApiResponse<List<String>>>() {
        }, policy, listener);
    }

    /** The mock-exam ranking of a subject for a region ("0": the whole country) and a period. */
    public static ObjectRequest<ApiResponse<RankList>> getRanks(int subject, String cityId, String period, int examType,
            CachePolicy policy, Response.Listener<ApiResponse<RankList>> listener) {
        return get("driving/exam/ranks", params("subject", subject, "city_id", cityId, "period", period,
                "exam_type", examType), new TypeToken<ApiResponse<RankList>>() {
        }, policy, listener);
    }

    /** The profiles of the learners whose ids the JSON array holds, by id. */
    public static ObjectRequest<ApiResponse<Map<String, UserInfo>>> getUsers(String userIdJson, CachePolicy policy,
            Response.Listener<ApiResponse<Map<String, UserInfo>>> listener) {
        return get("driving/user/profiles", params("uids", userIdJson), new TypeToken<ApiResponse<Map<String, UserInfo>>>() {
        }, policy, listener);
    }

    static <T> ObjectRequest<T> get(String path, Map<String, String> params, TypeToken<T> type, CachePolicy policy,
            Response.Listener<T> listener) {
        return new ObjectRequest<>(Request.Method.GET, BASE_URL + path, params, type.getType(), policy, listener);
    }

    static <T> ObjectRequest<T> post(String path, Map<String, String> params, TypeToken<T> type,
            Response.Listener<T> listener) {
        return new ObjectRequest<>(Request.Method.POST, BASE_URL + path, params, type.getType(),
                CachePolicy.NETWORK_ONLY, listener);
    }

    /** Form or query values; null values are left out. */
    static Map<String, String> params(Object... namesAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            if (namesAndValues[i + 1] != null) {
                map.put(String.valueOf(namesAndValues[i]), String.valueOf(namesAndValues[i + 1]));
            }
        }
        return map;
    }
}
