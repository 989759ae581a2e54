package cn.branonex.drivingtest.api;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.AuthFailureError;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ClearCacheRequest;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.ResponseListener;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.AslResponse;
import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.school.CoachResponse;
import cn.branonex.drivingtest.model.school.CsCertType;
import cn.branonex.drivingtest.model.school.CsCertifiedCoach;
import cn.branonex.drivingtest.model.school.CsCoachDetail;
import cn.branonex.drivingtest.model.school.CsComment;
import cn.branonex.drivingtest.model.school.CsMyStatus;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsDrivingSchool;
import cn.branonex.drivingtest.model.school.CsOrder;
import cn.branonex.drivingtest.model.school.CsQrCode;
import cn.branonex.drivingtest.model.vip.JsonVipCourseInfo;
import cn.branonex.drivingtest.model.vip.JsonVipOrder;
import cn.branonex.drivingtest.model.school.Notification;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.rank.RankList;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;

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
        // Answers are handed over on the main thread, as Volley does on a device.
        queue = new RequestQueue(new DiskBasedCache(cacheDir), new OkHttpNetwork(), 4,
                new ExecutorDelivery(command -> new Handler(Looper.getMainLooper()).post(command)));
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

    /** Queues the request under the tag (as {@link #addRequest}). */
    public static <T> Request<T> setRequestTag(Request<T> request, Object tag) {
        return addRequest(request, tag);
    }

    /** Cancels the queued requests of the tag: their listeners hear nothing more. */
    public void cancelPendingRequests(Object tag) {
        queue.cancelAll(tag);
    }

    // ---- the school api (cs/...) ----

    /** The licence classes taught in the city. */
    public static ObjectRequest<CsData<ArrayList<CsCertType>>> getCertTypes(String city, CachePolicy policy,
            Response.Listener<CsData<ArrayList<CsCertType>>> listener) {
        return get("cs/cert_types", params("city", city), new TypeToken<CsData<ArrayList<CsCertType>>>() { },
                policy, listener);
    }

    /** Whether the school service is open in the city named. */
    public static ObjectRequest<CsData<cn.branonex.drivingtest.model.school.CsOpenCity>> getOpenCities(String cityName,
            CachePolicy policy, Response.Listener<CsData<cn.branonex.drivingtest.model.school.CsOpenCity>> listener) {
        return get("cs/city/open", params("city_name", cityName),
                new TypeToken<CsData<cn.branonex.drivingtest.model.school.CsOpenCity>>() { }, policy, listener);
    }

    /** The schools where the city's coaches (type 2) of the licence class teach, from the point given, in an order. */
    public static ObjectRequest<CsData<ArrayList<cn.branonex.drivingtest.model.school.Coach>>> getCoachDistribution(int type, double lat,
            double lng, String city, int certType, int orderType, CachePolicy policy,
            Response.Listener<CsData<ArrayList<cn.branonex.drivingtest.model.school.Coach>>> listener) {
        return get("cs/coach_distribution", params("type", type, "lat", lat, "lng", lng, "city_code", city,
                "cert_type", certType, "order", orderType), new TypeToken<CsData<ArrayList<cn.branonex.drivingtest.model.school.Coach>>>() { },
                policy, listener);
    }

    /** The learner's notices, a page at a time. */
    public static ObjectRequest<AslResponse<List<Notification>>> getNotificationList(int start, int limit,
            CachePolicy policy, Response.Listener<AslResponse<List<Notification>>> listener) {
        return get("cs/notifications", params("start", start, "limit", limit),
                new TypeToken<AslResponse<List<Notification>>>() { }, policy, listener);
    }

    /** Schools near the point that have coupons (type 1), for the licence class. */
    public static ObjectRequest<CsData<ArrayList<CsDrivingSchool>>> getNearbySchools(int type, double lat, double lng,
            String cityCode, int certType, int limit, CachePolicy policy,
            Response.Listener<CsData<ArrayList<CsDrivingSchool>>> listener) {
        return get("cs/nearby_schools", params("type", type, "lat", lat, "lng", lng, "city_code", cityCode,
                "cert_type", certType, "limit", limit), new TypeToken<CsData<ArrayList<CsDrivingSchool>>>() { },
                policy, listener);
    }

    /** A complaint about a coach: the reasons ticked (one bit each) and the learner's words. */
    public static ObjectRequest<BaseData> complainCoach(int reasons, String reason, String coachId,
            Response.Listener<BaseData> listener) {
        return post("cs/coach/complain", params("reasons", reasons, "reason", reason, "coach_id", coachId),
                new TypeToken<BaseData>() { }, listener);
    }

    /** The offer behind a scanned school or coach code. */
    public static ObjectRequest<CsData<CsQrCode>> getQrCodeInfo(String id, CachePolicy policy,
            Response.Listener<CsData<CsQrCode>> listener) {
        return get("cs/qrcode", params("id", id), new TypeToken<CsData<CsQrCode>>() { }, policy, listener);
    }

    /** Accepts the scanned offer: the learner asks to enrol by it. */
    public static ObjectRequest<BaseData> getCodeInquiry(String id, CachePolicy policy,
            Response.Listener<BaseData> listener) {
        return get("cs/qrcode/inquiry", params("id", id), new TypeToken<BaseData>() { }, policy, listener);
    }

    /** The learner's enrolment order. */
    public static ObjectRequest<CsData<CsOrder>> getMyOrder(CachePolicy policy, String token,
            Response.Listener<CsData<CsOrder>> listener) {
        return get("cs/my_order", params("token", token), new TypeToken<CsData<CsOrder>>() { }, policy, listener);
    }

    public static ObjectRequest<BaseData> cancelOrder(Response.Listener<BaseData> listener) {
        return post("cs/order/cancel", params(), new TypeToken<BaseData>() { }, listener);
    }

    /** The user's order as the my-order screen reads it: the listener hears the order (null without one). */
    public static ObjectRequest<CsData<CsOrder>> getMyOrder(CachePolicy policy, String userId,
            final ResponseListener<CsOrder> listener) {
        return get("cs/my_order", params("user_id", userId), new TypeToken<CsData<CsOrder>>() { }, policy,
                new ResponseListener<CsData<CsOrder>>() {
            @Override
            public void onResponse(CsData<CsOrder> data) {
                listener.onResponse(data == null ? null : data.getData());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        });
    }

    /** Cancels the order, with the reasons ticked (bits) and the reason typed (-1 and null: none given). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ObjectRequest<BaseData> cancelOrder(int reasons, String reason, ResponseListener listener) {
        return post("cs/order/cancel", params("reasons", reasons < 0 ? null : reasons, "reason", reason),
                new TypeToken<BaseData>() { }, listener);
    }

    /** A complaint about the order's coach (type 1) or school (2): the reasons ticked (bits) and typed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static ObjectRequest<BaseData> submitComplaint(int type, int orderId, int reasons, String reason,
            ResponseListener listener) {
        return post("cs/order/complaint", params("type", type, "order_id", orderId, "reasons", reasons,
                "reason", reason), new TypeToken<BaseData>() { }, listener);
    }

    /**
     * Sends the learner's requirement to matching coaches (type 0) or schools (1); the answer is how
     * many were told.
     */
    public static ObjectRequest<CsData<Integer>> matchRequirement(int type, Response.Listener<CsData<Integer>> listener) {
        return post("cs/requirement/match", params("type", type), new TypeToken<CsData<Integer>>() { }, listener);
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

    public static ObjectRequest<CsData<CsSchoolDetail>> getSchoolInfo(String schoolId, CachePolicy policy,
            Response.Listener<CsData<CsSchoolDetail>> listener) {
        return get("cs/school", params("id", schoolId), new TypeToken<CsData<CsSchoolDetail>>() { }, policy, listener);
    }

    /** A school's certified coaches, a page at a time. */
    public static ObjectRequest<CsData<ArrayList<CsCertifiedCoach>>> getSchoolCoaches(String schoolId, int start,
            int limit, CachePolicy policy, Response.Listener<CsData<ArrayList<CsCertifiedCoach>>> listener) {
        return get("cs/school/coaches", params("id", schoolId, "start", start, "limit", limit),
                new TypeToken<CsData<ArrayList<CsCertifiedCoach>>>() { }, policy, listener);
    }

    /** Comments on a coach (type 1) or a school (type 2), a page at a time. */
    public static ObjectRequest<CsData<ArrayList<CsComment>>> getSchoolComments(String schoolId, int type, int start,
            int limit, CachePolicy policy, Response.Listener<CsData<ArrayList<CsComment>>> listener) {
        return get("cs/comments", params("id", schoolId, "type", type, "start", start, "limit", limit),
                new TypeToken<CsData<ArrayList<CsComment>>>() { }, policy, listener);
    }

    public static ObjectRequest<CsData<ArrayList<CsComment>>> getCoachComments(String coachId, int type, int start,
            int limit, CachePolicy policy, Response.Listener<CsData<ArrayList<CsComment>>> listener) {
        return getSchoolComments(coachId, type, start, limit, policy, listener);
    }

    public static ObjectRequest<CsData<CsCoachDetail>> getCoachInfo(String coachId, CachePolicy policy,
            Response.Listener<CsData<CsCoachDetail>> listener) {
        return get("cs/coach", params("id", coachId), new TypeToken<CsData<CsCoachDetail>>() { }, policy, listener);
    }

    /** The coaches the learner's requirement was sent to, a page at a time. */
    /**
     * A page of the city's coaches: all (filter -1) or of one kind, of a school, in an order, with
     * their distance from the place given.
     */
    public static ObjectRequest<CsData<ArrayList<CsCertifiedCoach>>> getCoaches(String cityCode, int filterType,
            String schoolId, int orderType, double lat, double lng, int start, int limit, CachePolicy policy,
            Response.Listener<CsData<ArrayList<CsCertifiedCoach>>> listener) {
        return get("cs/coaches", params("city_code", cityCode, "type", filterType, "school_id", schoolId,
                "order", orderType, "lat", lat, "lng", lng, "start", start, "limit", limit),
                new TypeToken<CsData<ArrayList<CsCertifiedCoach>>>() { }, policy, listener);
    }

    public static ObjectRequest<CsData<ArrayList<CsCertifiedCoach>>> getNotifiedCoaches(int start, int limit,
            CachePolicy policy, Response.Listener<CsData<ArrayList<CsCertifiedCoach>>> listener) {
        return get("cs/notified_coaches", params("start", start, "limit", limit),
                new TypeToken<CsData<ArrayList<CsCertifiedCoach>>>() { }, policy, listener);
    }

    /** Takes a school's coupon for the learner. */
    public static ObjectRequest<BaseData> receiveCoupon(String couponId, Response.Listener<BaseData> listener) {
        return post("cs/coupon/receive", params("id", couponId), new TypeToken<BaseData>() { }, listener);
    }

    /** The coach of a scanned coach code, with the fee it offers. */
    public static ObjectRequest<CoachResponse> getQrScanCoach(String coachId, int fee,
            Response.Listener<CoachResponse> listener) {
        return get("cs/qrcode/coach", params("coach_id", coachId, "fee", fee), new TypeToken<CoachResponse>() { },
                CachePolicy.NETWORK_ONLY, listener);
    }

    /** Enrols the learner with the scanned coach. */
    public static ObjectRequest<BaseData> submitQrEnroll(String coachId, int fee, String cityId, String adCode,
            String address, String name, int certType, double lat, double lng, String remark,
            Response.Listener<BaseData> listener) {
        return post("cs/qrcode/enroll", params("coach_id", coachId, "fee", fee, "city_id", cityId, "ad_code", adCode,
                "address", address, "name", name, "cert_type", certType, "lat", lat, "lng", lng, "remark", remark),
                new TypeToken<BaseData>() { }, listener);
    }

    /** Sends (or changes) the learner's requirement. */
    public static ObjectRequest<BaseData> submitRequirement(String name, int certType, String remark, String cityId,
            String adCode, String address, double lat, double lng, Response.Listener<BaseData> listener) {
        return post("cs/requirement/submit", params("name", name, "cert_type", certType, "remark", remark,
                "city_id", cityId, "ad_code", adCode, "address", address, "lat", lat, "lng", lng),
                new TypeToken<BaseData>() { }, listener);
    }

    /** Withdraws the learner's requirement: the offers are dropped. */
    public static ObjectRequest<BaseData> cancelRequirement(Response.Listener<BaseData> listener) {
        return post("cs/requirement/cancel", params(), new TypeToken<BaseData>() { }, listener);
    }

    /** Where the learner stands with the school api (waiting for offers, enrolled...). */
    public static ObjectRequest<CsData<CsMyStatus>> getMyStatus(CachePolicy policy, String token,
            Response.Listener<CsData<CsMyStatus>> listener) {
        return get("cs/my_status", params("token", token), new TypeToken<CsData<CsMyStatus>>() { }, policy, listener);
    }

    // ---- signing in by phone (the user api) ----

    /** Sends a sign-in code to the phone, by text or (voice) by a call. */
    public static ObjectRequest<BaseData> getVerifyCode(String phone, boolean voice, Response.Listener<BaseData> listener) {
        return post("user/verify_code", params("phone", phone, "voice", voice ? 1 : 0), new TypeToken<BaseData>() { },
                listener);
    }

    /** Signs in with the phone and its code; the answer holds the account's tokens. */
    public static ObjectRequest<UserInfoResponse> mobileLogin(String phone, String code,
            Response.Listener<UserInfoResponse> listener) {
        return post("user/mobile_login", params("phone", phone, "code", code), new TypeToken<UserInfoResponse>() { },
                listener);
    }

    public static ObjectRequest<UserInfoResponse> getUserInfoByToken(String token, CachePolicy policy,
            Response.Listener<UserInfoResponse> listener) {
        return get("user/info", params("ac_token", token), new TypeToken<UserInfoResponse>() { }, policy, listener);
    }

    /** The learner's school or coach after enrolling, with the learner's own rating of it. */
    public static ObjectRequest<AslResponse<cn.branonex.drivingtest.model.school.CsMyCoachSchool>> getMyCoachSchool(
            CachePolicy policy, Response.Listener<AslResponse<cn.branonex.drivingtest.model.school.CsMyCoachSchool>> listener) {
        return get("cs/my_coach_school", params(),
                new TypeToken<AslResponse<cn.branonex.drivingtest.model.school.CsMyCoachSchool>>() { }, policy, listener);
    }

    /** The learner's rating (stars) and comment of their coach or school; hide: without the learner's name. */
    public static ObjectRequest<AslResponse<Object>> postCoachComment(int stars, String comment, boolean hide,
            Response.Listener<AslResponse<Object>> listener) {
        return post("cs/my_coach_school/comment", params("stars", stars, "comment", comment, "hide", hide ? 1 : 0),
                new TypeToken<AslResponse<Object>>() { }, listener);
    }

    /** Tells the school api that the account signed in on this device. */
    public static ObjectRequest<BaseData> check(Response.Listener<BaseData> listener) {
        return post("cs/check", params(), new TypeToken<BaseData>() { }, listener);
    }

    // ---- the VIP purchase page ----

    /** The VIP course's price and discount offered, for the phone the purchase is for (null: the account's). */
    public static ObjectRequest<JsonVipCourseInfo> getVipCourseCourseInfo(String phone,
            Response.Listener<JsonVipCourseInfo> listener) {
        return get("vip/course_info", params("phone", phone), new TypeToken<JsonVipCourseInfo>() { },
                CachePolicy.NETWORK_ONLY, listener);
    }

    /**
     * Makes the VIP course's order: pay_type 1 Alipay, 2 WeChat; with the coupon code typed
     * (coupon_code) or the server's discount (coupon_type, coupon_id).
     */
    public static ObjectRequest<JsonVipOrder> vipCourseConfirmBuy(int payType, int course, String couponName,
            String couponType, String couponId, Response.Listener<JsonVipOrder> listener) {
        return post("vip/order/create", params("payment_type", payType, "course", course, "coupon_code", couponName,
                "coupon_type", couponType, "coupon_id", couponId), new TypeToken<JsonVipOrder>() { }, listener);
    }

    /** Forgets the answers the queue keeps on disk (those of the account signed out). */
    public void clearCache() {
        queue.add(new ClearCacheRequest(queue.getCache(), null));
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

    /** Sends the queue's requests with the app's HTTP client (which applies the stand-in setting). */
    private static final class OkHttpNetwork implements Network {
        @Override
        public NetworkResponse performRequest(Request<?> request) throws VolleyError {
            long start = System.currentTimeMillis();
            try {
                okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
                for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                byte[] body = request.getBody();
                if (request.getMethod() == Request.Method.POST) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()),
                            body != null ? body : new byte[0]));
                }
                try (okhttp3.Response response = ApiServiceFactory.client().newCall(builder.build()).execute()) {
                    byte[] data = response.body() != null ? response.body().bytes() : new byte[0];
                    Map<String, String> headers = new HashMap<>();
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    NetworkResponse answer = new NetworkResponse(response.code(), data, headers, false,
                            System.currentTimeMillis() - start);
                    if (!response.isSuccessful()) {
                        throw new ServerError(answer);
                    }
                    return answer;
                }
            } catch (IOException e) {
                throw new NoConnectionError(e);
            } catch (AuthFailureError e) {
                throw e;
            }
        }
    }
}
