package cn.branonex.drivingtest.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.ObjectRequest;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import cn.branonex.baojia.model.RecommendCar;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.appointment.AppointRule;
import cn.branonex.drivingtest.model.wrap.ClassInfoResponse;
import cn.branonex.drivingtest.model.wrap.CoachDetailResponse;
import cn.branonex.drivingtest.model.wrap.OrderWrap;

/** The Volley requests of the coach and car pages, sent through {@link RequestManager}'s queue. */
public final class CoachApi {

    private CoachApi() {
    }

    /** Queues the request under the tag. */
    public static <T> Request<T> addRequest(Request<T> request, Object tag) {
        return RequestManager.addRequest(request, tag);
    }

    /** A class of a school, by its id. */
    public static ObjectRequest<ClassInfoResponse> getClassInfo(String classId, CachePolicy policy,
            Response.Listener<ClassInfoResponse> listener) {
        return RequestManager.get("driving/class/detail", RequestManager.params("class_id", classId),
                new TypeToken<ClassInfoResponse>() { }, policy, listener);
    }

    /** The class of the learner's order. */
    public static ObjectRequest<ClassInfoResponse> getClassInfoByOrder(String orderId, CachePolicy policy,
            Response.Listener<ClassInfoResponse> listener) {
        return RequestManager.get("driving/class/detail", RequestManager.params("order_id", orderId),
                new TypeToken<ClassInfoResponse>() { }, policy, listener);
    }

    /** Orders the class for the learner named, reached at the phone; the answer holds the unpaid order. */
    public static ObjectRequest<OrderWrap> createOrder(String classId, String name, String phone, int type,
            Response.Listener<OrderWrap> listener) {
        return RequestManager.post("driving/apply/order/create", RequestManager.params("class_id", classId,
                "name", name, "phone", phone, "type", type), new TypeToken<OrderWrap>() { }, listener);
    }

    /** A coach of the subject (2 or 3) with their teaching plan and latest comments. */
    public static ObjectRequest<CoachDetailResponse> getCoachDetail(int course, String coachId, CachePolicy policy,
            Response.Listener<CoachDetailResponse> listener) {
        return RequestManager.get("driving/coach/detail", RequestManager.params("course", course, "coach_id", coachId),
                new TypeToken<CoachDetailResponse>() { }, policy, listener);
    }

    /** The booking rules of the subject. */
    public static ObjectRequest<ApiResponse<AppointRule>> getAppointRule(int course, CachePolicy policy,
            Response.Listener<ApiResponse<AppointRule>> listener) {
        return RequestManager.get("driving/reserve/rule", RequestManager.params("course", course),
                new TypeToken<ApiResponse<AppointRule>>() { }, policy, listener);
    }

    /** Books the coach's time slots (plan ids joined by commas) for the subject. */
    public static ObjectRequest<ApiResponse<Object>> setTraining(String coachId, String planIds, int course,
            Response.Listener<ApiResponse<Object>> listener) {
        return RequestManager.post("driving/reserve/set_training", RequestManager.params("coach_id", coachId,
                "plan_ids", planIds, "course", course), new TypeToken<ApiResponse<Object>>() { }, listener);
    }

    /** The cars recommended to learners (up to four are shown). */
    public static ObjectRequest<ApiResponse<ArrayList<RecommendCar>>> getRecommendCars(CachePolicy policy,
            Response.Listener<ApiResponse<ArrayList<RecommendCar>>> listener) {
        return RequestManager.get("baojia/recommend_cars", RequestManager.params(),
                new TypeToken<ApiResponse<ArrayList<RecommendCar>>>() { }, policy, listener);
    }

    /** The video groups of a subject for a licence class. */
    public static ObjectRequest<cn.branonex.drivingtest.model.response.VideoGroupResponse> getVideosBySubject(int subject,
            int licenseType, CachePolicy policy, Response.Listener<cn.branonex.drivingtest.model.response.VideoGroupResponse> listener) {
        return RequestManager.get("driving/video/groups", RequestManager.params("subject", String.valueOf(subject),
                "license_type", String.valueOf(licenseType)),
                new TypeToken<cn.branonex.drivingtest.model.response.VideoGroupResponse>() { }, policy, listener);
    }
}
