package cn.branonex.drivingtest.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import cn.branonex.baojia.model.RecommendCar;
import cn.branonex.drivingtest.model.h5.ApiResponse;

/** The Volley requests of the coach and car pages, sent through {@link RequestManager}'s queue. */
public final class CoachApi {

    private CoachApi() {
    }

    /** Queues the request under the tag. */
    public static <T> Request<T> addToRequestQueue(Request<T> request, Object tag) {
        return RequestManager.addRequest(request, tag);
    }

    /** The cars recommended to learners (up to four are shown). */
    public static ObjectRequest<ApiResponse<ArrayList<RecommendCar>>> getRecommendCars(CachePolicy policy,
            Response.Listener<ApiResponse<ArrayList<RecommendCar>>> listener) {
        return RequestManager.get("baojia/recommend_cars", RequestManager.params(),
                new TypeToken<ApiResponse<ArrayList<RecommendCar>>>() { }, policy, listener);
    }
}
