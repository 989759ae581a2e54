package cn.branonex.drivingtest.api;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import cn.branonex.drivingtest.model.BaseResultWapper;

/**
 * The learner-requirement api (offers of schools for the learner's requirement), on the app's
 * request queue ({@link RequestManager}); answers come to a {@link ResponseCallback}.
 */
public final class RequestApi {

    /** An answer (fromCache: a stored one, because the network failed) or the error. */
    public interface ResponseCallback<T> {
        void onFinish(T response, boolean fromCache);

        void onError(VolleyError error, boolean fromCache);
    }

    private RequestApi() {
    }

    public static <T> Request<T> addToRequestQueue(Request<T> request, Object tag) {
        return RequestManager.addRequest(request, tag);
    }

    /** Asks for the app to open in the city. */
    public static Request<BaseResultWapper> supportCity(String cityName, ResponseCallback<BaseResultWapper> callback) {
        return request(Request.Method.POST, "cs/city/support", RequestManager.params("city_name", cityName),
                new TypeToken<BaseResultWapper>() { }, CachePolicy.NETWORK_ONLY, callback);
    }

    /** The learner's requirement as the school api keeps it. */
    public static Request<cn.branonex.drivingtest.model.school.CsRequirementWapper> getRequirement(CachePolicy policy,
            ResponseCallback<cn.branonex.drivingtest.model.school.CsRequirementWapper> callback) {
        return request(Request.Method.GET, "cs/requirement", RequestManager.params(),
                new TypeToken<cn.branonex.drivingtest.model.school.CsRequirementWapper>() { }, policy, callback);
    }

    /** The schools' offers for the learner's requirement. */
    public static Request<cn.branonex.drivingtest.model.school.CsBidListWapper> getBidList(CachePolicy policy,
            ResponseCallback<cn.branonex.drivingtest.model.school.CsBidListWapper> callback) {
        return request(Request.Method.GET, "cs/bids", RequestManager.params(),
                new TypeToken<cn.branonex.drivingtest.model.school.CsBidListWapper>() { }, policy, callback);
    }

    /** Enrols the learner with the school whose offer they took (code 0; 1: enrolment not open yet). */
    public static Request<BaseResultWapper> enroll(String schoolName, ResponseCallback<BaseResultWapper> callback) {
        return request(Request.Method.POST, "cs/bid/enroll", RequestManager.params("school_name", schoolName),
                new TypeToken<BaseResultWapper>() { }, CachePolicy.NETWORK_ONLY, callback);
    }

    static <T> Request<T> request(int method, String path, Map<String, String> params, TypeToken<T> type,
            CachePolicy policy, final ResponseCallback<T> callback) {
        return new CallbackRequest<>(method, RequestManager.BASE_URL + path, params, type, policy, callback);
    }

    private static final class CallbackRequest<T> extends ObjectRequest<T> {
        private final ResponseCallback<T> callback;

        CallbackRequest(int method, String url, Map<String, String> params, TypeToken<T> type, CachePolicy policy,
                ResponseCallback<T> callback) {
            super(method, url, params, type.getType(), policy, null);
            this.callback = callback;
        }

        @Override
        protected void deliverResponse(T response, boolean fromCache) {
            callback.onFinish(response, fromCache);
        }

        @Override
        protected void deliverFailure(VolleyError error) {
            callback.onError(error, false);
        }
    }
}
