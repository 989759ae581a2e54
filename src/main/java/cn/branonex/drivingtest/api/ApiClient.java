package cn.branonex.drivingtest.api;

import cn.branonex.drivingtest.api.service.FeedbackApi;
import cn.branonex.drivingtest.model.question.QuestionRank;
import cn.branonex.drivingtest.model.CityAreaModel;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.extend.CachePolicy;
import com.android.volley.extend.GsonHelper;
import com.android.volley.extend.ObjectRequest;
import com.android.volley.extend.RequestParams;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.BannerListData;
import cn.branonex.drivingtest.model.BiGuoMenuItem;
import cn.branonex.drivingtest.model.CertTypeData;
import cn.branonex.drivingtest.model.CheckCouponCode;
import cn.branonex.drivingtest.model.ChooseSchoolVO;
import cn.branonex.drivingtest.model.CourseCourseInfo;
import cn.branonex.drivingtest.model.DateCarInfo;
import cn.branonex.drivingtest.model.DateCarList;
import cn.branonex.drivingtest.model.IsFollowCoachModel;
import cn.branonex.drivingtest.model.DynamicConfigModel;
import cn.branonex.drivingtest.model.HotRecommendListModel;
import cn.branonex.drivingtest.model.KFConfigContain;
import cn.branonex.drivingtest.model.LeavingResultData;
import cn.branonex.drivingtest.model.LoginStatusModel;
import cn.branonex.drivingtest.model.MessageStatus;
import cn.branonex.drivingtest.model.PersonalNotifyModel;
import cn.branonex.drivingtest.model.PushSettingModel;
import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.model.RecommendModel;
import cn.branonex.drivingtest.model.RefereeData;
import cn.branonex.drivingtest.model.SparringListData;
import cn.branonex.drivingtest.model.StatusVO;
import cn.branonex.drivingtest.model.SystemIdModel;
import cn.branonex.drivingtest.model.AddTestPlaceModel;
import cn.branonex.drivingtest.model.CoachListMapModel;
import cn.branonex.drivingtest.model.CoachListPayload;
import cn.branonex.drivingtest.model.coach.CoachShareInfo;
import cn.branonex.drivingtest.model.h5.ApiMessage;
import cn.branonex.drivingtest.model.UserStatusData;
import cn.branonex.drivingtest.model.VideoSkillIdsModel;
import cn.branonex.drivingtest.model.VipEntryInfo;
import cn.branonex.drivingtest.model.VipPopupData;
import cn.branonex.drivingtest.model.ad.AdResponse;
import cn.branonex.drivingtest.model.appointment.AppointStatus;
import cn.branonex.drivingtest.model.CoachInfo;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.LoginResponse2;
import cn.branonex.drivingtest.model.dratetia.HistoryResponse;
import cn.branonex.drivingtest.model.dratetia.LoginResponse;
import cn.branonex.drivingtest.model.dratetia.PersonCenterUserInfo;
import cn.branonex.drivingtest.model.dratetia.ReplyListResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.model.forum.ForumIdListModel;
import cn.branonex.drivingtest.model.forum.ForumModel;
import cn.branonex.drivingtest.model.forum.ForumTopicsResponse;
import cn.branonex.drivingtest.model.forum.InfoDetailResponse;
import cn.branonex.drivingtest.model.forum.InfoTidResponse;
import cn.branonex.drivingtest.model.forum.TopicBanner;
import cn.branonex.drivingtest.model.forum.TopicDetailResponse;
import cn.branonex.drivingtest.model.forum.UserWelfare;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.appointment.PackageListResponse;
import cn.branonex.drivingtest.model.appointment.ValuePackage;
import cn.branonex.drivingtest.model.pay.PayOrderResponse;
import cn.branonex.drivingtest.model.pay.ServicePayInfo;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.pkgame.PKRows;
import cn.branonex.drivingtest.model.setting.JsonSchool;
import cn.branonex.drivingtest.model.sync.SyncLogModel;
import cn.branonex.drivingtest.model.vip.JsonVipOrder;
import cn.branonex.drivingtest.model.vip.VipCourseCourseInfo;
import cn.branonex.drivingtest.model.vip.StageInfo;
import cn.branonex.drivingtest.model.vip.VipInfo;
import cn.branonex.drivingtest.model.vip.VipOrder;
import cn.branonex.drivingtest.model.wrap.AssociateItem;
import cn.branonex.drivingtest.model.wrap.CityListResponse;
import cn.branonex.drivingtest.model.wrap.EditTopicResult;
import cn.branonex.drivingtest.model.wrap.ForumListResult;
import cn.branonex.supercoach.jsonbean.CoachIndex;
import cn.branonex.supercoach.jsonbean.SuperCoachInfo;
import cn.branonex.supercoach.jsonbean.SuperMyCoachInfo;
import cn.branonex.wzsearch.model.WxBindAccountModel;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import com.support.http.cache.data.CacheResult;

import cn.branonex.drivingtest.config.AppPrefs;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import cn.branonex.supercoach.jsonbean.LearnerNewComment;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.RankResponse;
import cn.branonex.drivingtest.model.PkDataModel;
import cn.branonex.drivingtest.model.NoGgInfo;
import cn.branonex.drivingtest.model.NoGgStatus;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app's HTTP API: Retrofit services on the app's API host. Requests go through the shared
 * client of {@link ApiServiceFactory}, so that with the system property
 * {@code cn.branonex.api.stub} set a request for {@code https://host/a/b} is sent to
 * {@code {stub}/host/a/b} (the stand-in server); without it the code's own host stands.
 */
public final class ApiClient {
    /** The API host. */
    public static final String BASE_URL = "https://api.example/";
    /** Host of the app's web pages. */
    public static final String WEB_BASE_URL = "https://m.example/";
    /** Host of the VIP web pages. */
    public static final String VIP_BASE_URL = "https://vip.example/";
    /** The VIP course introduction page (takes ?course=1|4). */
    public static final String VIP3_URL = VIP_BASE_URL + "vip3/index";
    private static final String PASS_CARD_URL = WEB_BASE_URL + "pass_card/index?from=app";

    /** 0 production, 1 pre-release, 2 test. Only a developer switch changes it. */
    public static int environment = 0;

    private static volatile Retrofit retrofit;

    private ApiClient() {
    }

    public static boolean isTestEnv() {
        return environment == 2;
    }

    /** Whether the app is a debuggable build. */
    public static boolean isDebug() {
        JKApplication app = JKApplication.instance();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The pass-card page; it already carries a query so callers append with "&". */
    public static String getPassCardUrl() {
        return PASS_CARD_URL;
    }

    private static Retrofit retrofit() {
        if (retrofit == null) {
            synchronized (ApiClient.class) {
                if (retrofit == null) {
                    retrofit = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(ApiServiceFactory.client())
                            .callbackExecutor(ApiServiceFactory.MAIN_THREAD)
                            .addConverterFactory(new TextConverterFactory())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();
                }
            }
        }
        return retrofit;
    }

    private static <T> T create(Class<T> service) {
        return retrofit().create(service);
    }

    // ---- the driving-test API, under the names callers use ----

    public static DrivingService getInstance() {
        return create(DrivingService.class);
    }

    public static DrivingService getApi() {
        return getInstance();
    }

    public static DrivingService getService() {
        return getInstance();
    }

    /** The booking api (lessons and exams booked). */
    public static AppointmentService instance() {
        return create(AppointmentService.class);
    }

    public static UserService getUserApi() {
        return create(UserService.class);
    }

    public static ForumService getForumService() {
        return create(ForumService.class);
    }

    public static FeedbackApi getFeedbackApi() {
        return create(FeedbackApi.class);
    }

    public static UploadService getUploadApi() {
        return create(UploadService.class);
    }

    /** Replies of a topic; type 1 lists the author's replies only, otherwise all. */
    public static Call<ReplyListResponse> getReplyList(int type, Map<String, ?> options) {
        Map<String, Object> query = new java.util.HashMap<>(options);
        return type == 1 ? getForumService().getAuthorReplyList(query) : getForumService().getReplyList(query);
    }

    /** Sends the user's question-bank city and licence class (the chooser's index: 0 car, 1 truck, 2 bus). */
    public static void updateExamSetting(String cityId, int carType, Callback<ApiResponse<Object>> callback) {
        getInstance().updateExamSetting(cityId, carType).enqueue(callback != null ? callback : new Callback<ApiResponse<Object>>() {
            @Override
            public void onResponse(Call<ApiResponse<Object>> call, retrofit2.Response<ApiResponse<Object>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
            }
        });
    }

    /** Learning, exam, VIP, school and coach endpoints. */
    public interface DrivingService {
        @FormUrlEncoded
        @POST("user/exam_setting")
        Call<ApiResponse<Object>> updateExamSetting(@Field("city_id") String cityId, @Field("car_type") int carType);

        @GET("supercoach/my_coach")
        Call<ApiResponse<SuperMyCoachInfo>> getMyCoachInfo(@QueryMap Map<String, Object> params);

        @GET("driving/user/status")
        Call<ApiResponse<StatusVO>> getUserStatus();

        /** A forum's header: name, picture, counts, introduction and topic tags. */
        @GET("forum/info")
        Call<ApiResponse<ForumModel>> getForumInfo(@Query("fid") String fid);

        /** A forum's pinned topics. */
        @GET("forum/top_topics")
        Call<ForumTopicsResponse> getTopTopics(@Query("fid") String fid);

        /** A page of a forum's topics under the tag (null: the newest; "-1": the essence ones), from the cursor pos. */
        @GET("forum/topics")
        Call<ForumTopicsResponse> getForumTopics(@Query("fid") String fid, @Query("tag_id") String tagId, @Query("pos") String pos);

        @GET("driving/user/appoint_status")
        Call<ApiResponse<AppointStatus>> getMyStatus();

        @GET("driving/school/bind_info")
        Call<ApiResponse<JsonObject>> getBindSchoolInfo();

        @GET("driving/light/systems")
        Call<String> getLightSystems();

        @FormUrlEncoded
        @POST("driving/leads/coach")
        Call<ApiResponse<Object>> submitCoachLeads(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/leads/school")
        Call<ApiResponse<Object>> submitSchoolLeads(@FieldMap Map<String, Object> params);

        @GET("driving/coach/rtm_map")
        Call<ApiResponse<CoachListMapModel>> getCoachMapList(@Query("city_code") String cityCode);

        @GET("supercoach/coach_list_by_ids")
        Call<ApiResponse<CoachListPayload>> getCoachListByIds(@Query("ids") String ids);

        @GET("driving/light/test_places")
        Call<ApiResponse<AddTestPlaceModel>> getTestPlaces(@Query("city_id") String cityId);

        @GET("driving/light/share_info")
        Call<ApiResponse<CoachShareInfo>> getCoachShareInfo(@Query("share_id") String shareId);

        @FormUrlEncoded
        @POST("driving/light/accept")
        Call<ApiMessage> acceptSystem(@Field("system_id") String systemId);

        @GET("driving/comment/making_list")
        Call<String> getMakingCommentList();

        @GET("driving/video/tech_secret")
        Call<ListResponse<Information>> getTechSecretList(@Query("vid") String vid, @Query("offset") int offset,
                                                          @Query("limit") int limit);

        /** Sends a mock exam to the city ranking. */
        @FormUrlEncoded
        @POST("driving/pk/submit")
        Call<RankResponse> submitPkResult(@FieldMap Map<String, Object> params);

        /** An opponent for a mock-exam PK of the course: a learner of the city ranking and the run. */
        @GET("driving/pk/opponent")
        Call<ApiResponse<PkDataModel>> getPkOpponent(@Query("course") int course);

        /** Price of the ad-free service. */
        @GET("driving/noad/info")
        Call<ApiResponse<NoGgInfo>> getNoGgInfo();

        /** Whether the user has the ad-free service, and until when. */
        @GET("driving/noad/status")
        Call<ApiResponse<NoGgStatus>> getNoGgStatus();

        /** Orders the ad-free service: payment type (1 Alipay, 2 WeChat) and the city. */
        @FormUrlEncoded
        @POST("driving/noad/order")
        Call<JsonVipOrder> createNoGgOrder(@FieldMap Map<String, Object> params);

        @GET("driving/school/my_comment")
        Call<ListResponse<LearnerNewComment.InfolistBean>> getMySchoolComment();

        @FormUrlEncoded
        @POST("driving/school/delete_comment")
        Call<ApiResponse<Object>> deleteSchoolComment(@Field("comment_id") String commentId);

        @GET("driving/user/login_status")
        Call<ApiResponse<LoginStatusModel>> checkLoginStatus();

        @GET("driving/user/info")
        Call<JSONObject> getUserInfo();

        @GET("driving/user/center")
        Call<ApiResponse<PersonCenterUserInfo>> getUserInfo(@Query("uid") String userId);

        @GET("driving/user/center")
        Call<ApiResponse<PersonCenterUserInfo>> getPersonCenterUserInfo(@Query("uid") String userId);

        @GET("driving/user/welfare")
        Call<ApiResponse<UserWelfare>> getUserWelfare(@Query("city_id") String cityId);

        @FormUrlEncoded
        @POST("driving/user/learn_process")
        Call<Object> updateLearnProcess(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/user/bind_college")
        Call<BaseResponse> bindCollege(@Field("device_id") String deviceId, @Field("app_version") String appVersion,
                                       @Field("college_id") String collegeId);

        @FormUrlEncoded
        @POST("driving/user/bind_weixin")
        Call<BaseResponse> bindWeixin(@Field("access_token") String accessToken, @Field("unionid") String unionId,
                                      @Field("openid") String openId);

        @GET("driving/config/kf")
        Call<ApiResponse<KFConfigContain>> getKfConfig();

        @GET("driving/config/dynamic")
        Call<ApiResponse<DynamicConfigModel>> getDynamicConfig(@Query("city_id") String cityId,
                                                               @Query("car_type") int carType,
                                                               @Query("subject") int subject);

        @GET("driving/config/system_id")
        Call<ApiResponse<SystemIdModel>> getSystemId();

        @GET("driving/config/video_skill_ids")
        Call<ApiResponse<VideoSkillIdsModel>> getVideoSkillIds(@Query("car_type_key") String carTypeKey,
                                                               @Query("car_type") String carType);

        @GET("driving/config/cert_types")
        Call<ApiResponse<CertTypeData>> getCertTypes(@Query("type") int type, @Query("scene") int scene);

        @GET("driving/home/bigo_menu")
        Call<ListResponse<BiGuoMenuItem>> getBiGuoMenu(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/score/upload")
        Call<ApiResponse<CityAreaModel>> uploadScore(@Field("type") int type, @Field("course") int subject,
                                                     @Field("score") int score, @Field("device_id") String deviceId,
                                                     @Field("range") String range);

        /** The questions most learners answer wrong, with the share of wrong answers. */
        @GET("driving/question/wrong_rank")
        Call<ListResponse<QuestionRank>> getWrongQuestionRank(@QueryMap Map<String, Object> params);

        @GET("driving/home/recommend_banners")
        Call<ListResponse<RecommendBannerModel>> getRecommendBanners(@Query("subject") int subject,
                                                                      @Query("city_id") String cityId);

        @GET("driving/home/order_exam_info")
        Call<ApiResponse<CourseCourseInfo>> getOrderExamInfo(@QueryMap Map<String, Object> params);

        /** The exam sites of a city, subject and licence class in a date range, by district and order. */
        @GET("driving/exam_plan/sites")
        Call<ListResponse<cn.branonex.drivingtest.model.ExamSiteModel>> getExamSites(@QueryMap Map<String, Object> params);

        /** The districts with their number of exam sites in a date range. */
        @GET("driving/exam_plan/districts")
        Call<ListResponse<cn.branonex.drivingtest.model.ExamNumDateModel>> getExamDistricts(@QueryMap Map<String, Object> params);

        /** One exam site's days and sessions with their places. */
        @GET("driving/exam_plan/plan")
        Call<ApiResponse<cn.branonex.drivingtest.model.ExamPlanModel>> getExamPlanList(@QueryMap Map<String, Object> params);

        @GET("driving/home/leaving_result")
        Call<ApiResponse<LeavingResultData>> getLeavingResult(@Query("box_ids") String boxIds,
                                                               @Query("device_id") String deviceId);

        @FormUrlEncoded
        @POST("driving/home/open_code")
        Call<Object> postOpenCode(@Field("code") String code);

        @GET("forum/user/replies")
        Call<cn.branonex.drivingtest.model.dratetia.ReplyMeResponse> getReplyList(@Query("uid") String uid,
                @Query("limit") int limit, @Query("pos") String pos);

        @GET("driving/message/status")
        Call<ApiResponse<MessageStatus>> getMessageStatus(@Query("app_key") String appKey,
                                                          @Query("practice_1") String practice1,
                                                          @Query("practice_4") String practice4);

        @GET("driving/message/banners")
        Call<ListResponse<TopicBanner>> getMessageBanners(@Query("city_id") String cityId);

        @GET("driving/message/center")
        Call<ApiResponse<com.google.gson.JsonArray>> getMessageCenter(@Query("uid") String uid);

        @FormUrlEncoded
        @POST("driving/message/local_click")
        Call<Object> reportLocalMsgClick(@Field("msg_id") String msgId, @Field("device_id") String deviceId);

        @FormUrlEncoded
        @POST("driving/notify/personal")
        Call<ApiResponse<PersonalNotifyModel>> setPersonalNotify(@Field("flag") String flag);

        @GET("driving/reserve/car_push")
        Call<ApiResponse<PushSettingModel>> getReserveCarPush();

        @FormUrlEncoded
        @POST("driving/reserve/car_push")
        Call<ApiResponse<PushSettingModel>> setReserveCarPush(@Field("value") String value);

        @FormUrlEncoded
        @POST("driving/progress/upload")
        Call<Object> uploadProgress(@Field("car_type") String carType, @Field("province_id") String provinceId,
                                    @Field("city_id") String cityId, @Field("school_id") String schoolId,
                                    @Field("subject1_count") String subject1Count,
                                    @Field("subject4_count") String subject4Count);

        @GET("driving/sync/log")
        Call<ApiResponse<SyncLogModel>> getSyncLog(@Query("data_version") int dataVersion);

        @GET("driving/road/user_status")
        Call<ApiResponse<UserStatusData>> getRoadUserStatus(@Query("token") String token);

        @GET("driving/road/user_status")
        Call<ApiResponse<UserStatusData>> getRoadTestState(@Query("token") String token);

        /** Tells the server that this device now holds the user's road-test login. */
        @FormUrlEncoded
        @POST("driving/road/login_device")
        Call<ApiResponse<UserStatusData>> reportLoginDevice(@Field("token") String token);

        @GET("ad/splash")
        Call<AdResponse> getAd(@Query("slot") String slot);

        @GET("ad/status")
        Call<String> getAdStatus(@Query("tid") String tid);

        @FormUrlEncoded
        @POST("driving/log/report")
        Call<Object> reportLog(@Field("msg") String msg);

        @FormUrlEncoded
        @POST("driving/apply/send_code")
        Call<ApiResponse<Object>> sendVerifyCode(@Field("phone") String phone, @Field("voice") String voice);

        @FormUrlEncoded
        @POST("driving/apply/check_code")
        Call<ApiResponse<Object>> checkVerifyCode(@Field("phone") String phone, @Field("code") String code);

        @GET("driving/apply/cities")
        Call<CityListResponse> getApplyCityList();

        @GET("driving/school/detail")
        Call<JsonSchool> getSchoolDetail(@QueryMap Map<String, Object> params);

        @GET("driving/school/list")
        Call<ListResponse<ChooseSchoolVO>> getSchoolList(@Query("city_id") String cityId, @Query("type") int type);

        /** The schools of a city whose names hold the key: {@code limit} of them from {@code offset}, and how many in all. */
        @GET("driving/school/search_key")
        Call<ApiResponse<cn.branonex.drivingtest.model.SearchSchoolVO>> searchSchools(@Query("city_id") String cityId,
                @Query("key") String key, @Query("offset") int offset, @Query("limit") int limit);

        /** A page of the coaches of a city whose names or schools hold the key. */
        @GET("supercoach/coach/search")
        Call<ApiResponse<cn.branonex.supercoach.jsonbean.SuperJsonCoachInfo>> searchCoaches(@Query("city_id") String cityId,
                @Query("key") String key, @Query("page") int page, @Query("pagesize") int pageSize);

        @GET("driving/school/search")
        Call<ListResponse<ChooseSchoolVO>> getSearchSchoolList(@Query("city_id") String cityId, @Query("type") int type);

        @FormUrlEncoded
        @POST("driving/school/bind")
        Call<ApiResponse<Object>> bindSchool(@Field("school_id") String schoolId);

        @FormUrlEncoded
        @POST("driving/school/submit")
        Call<BaseResponse> submitSchool(@Field("name") String name, @Field("city_id") String cityId);

        @FormUrlEncoded
        @POST("driving/consult/school")
        Call<ApiResponse<Object>> submitSchoolConsult(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("driving/consult/school")
        Call<ApiResponse<Object>> submitSchoolConsultation(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("driving/consult/coach")
        Call<ApiResponse<Object>> submitCoachConsult(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("driving/consult/coach")
        Call<ApiResponse<Object>> submitCoachConsultation(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("driving/consult/price")
        Call<ApiResponse<Object>> submitPriceInquiry(@FieldMap Map<String, Object> data);

        @FormUrlEncoded
        @POST("driving/consult/again")
        Call<ApiResponse<Object>> consultAgain(@Field("leads_id") String leadsId);

        @GET("driving/consult/recommend_result")
        Call<ApiResponse<RecommendModel>> getRecommendResult(@Query("leads_id") String leadsId, @Query("type") int type);

        @GET("driving/consult/recommendations")
        Call<ApiResponse<RecommendModel>> getRecommendations(@Query("leads_id") String leadsId, @Query("type") int type);

        @GET("driving/sparring/list")
        Call<ApiResponse<SparringListData>> getSparringList();

        @GET("driving/info/relevant_topics")
        Call<ApiResponse<HotRecommendListModel>> getRelevantTopics(@Query("info_tid") String infoTid);

        @GET("driving/pk/history")
        Call<ApiResponse<PKRows>> getPkHistory(@Query("start") int start, @Query("limit") int limit);

        @GET("vip/info")
        Call<ApiResponse<VipInfo>> getVipInfo();

        @GET("vip/device_status")
        Call<ApiResponse<JsonObject>> getVipDeviceStatus();

        @GET("vip/stages")
        Call<ListResponse<StageInfo>> getVipStages(@Query("subject") int subject);

        @GET("vip/current_stage")
        Call<ApiResponse<VipInfo.CurrentStage>> getVipCurrentStage(@Query("subject") int subject);

        @GET("vip/entry_config")
        Call<ApiResponse<VipEntryInfo>> getVipEntryConfig();

        @GET("vip/course_info")
        Call<ApiResponse<VipCourseCourseInfo>> getVipCourseInfo();

        @GET("vip/course_info")
        Call<ApiResponse<VipCourseCourseInfo>> getVipCourseInfo(@Query("subject_type") int subjectType,
                                                                @Query("course") int course);

        @GET("vip/banners")
        Call<ApiResponse<BannerListData>> jktBanners(@Query("position") String position);

        @GET("vip/no_pay_popup")
        Call<ApiResponse<VipPopupData>> getVipNoPayPopup();

        @GET("vip/popup_info")
        Call<ApiResponse<VipPopupData>> getVipPopupInfo();

        @GET("vip/coupon/check")
        Call<ApiResponse<CheckCouponCode>> checkCouponCode(@Query("code") String code);

        @FormUrlEncoded
        @POST("vip/order/create")
        Call<ApiResponse<VipOrder>> createVipOrder(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("vip/order/upgrade")
        Call<JsonVipOrder> createUpgradeOrder(@FieldMap Map<String, Object> params);

        // ---- coupons, value packages and the common pay screen ----

        /** The user's coupons: type 1 usable, 2 expired. */
        @GET("vip/coupon/list")
        Call<ApiResponse<List<VipCourseCourseInfo.CouponInfoModel>>> getCouponList(@Query("type") int type);

        @GET("apply/value_package/list")
        Call<PackageListResponse> getPackageList(@Query("order_id") String orderId, @Query("offset") int offset,
                                                 @Query("limit") int limit);

        @GET("apply/value_package/detail")
        Call<ApiResponse<ValuePackage>> getValuePackage(@Query("order_id") String orderId,
                                                        @Query("service_id") String serviceId);

        /** Makes the order of one value package; the answer is what the pay screen pays. */
        @FormUrlEncoded
        @POST("apply/value_package/order")
        Call<ApiResponse<ServicePayInfo>> createOrder(@Field("order_id") String orderId,
                                                      @Field("service_id") String serviceId);

        /** An apply order, as the pay screen shows it. */
        @GET("driving/apply/order/detail")
        Call<cn.branonex.drivingtest.model.wrap.OrderWrap> getOrder(@Query("order_id") String orderId);

        /** The coupons an apply order may use. */
        @GET("driving/apply/coupon/list")
        Call<cn.branonex.drivingtest.model.wrap.CouponListWrap> getCoupons(@Query("order_id") String orderId);

        /** The pay order of an apply order: order_id, payment_type, is_pay_all, service_ids, coupon_id[, id_number]. */
        @FormUrlEncoded
        @POST("driving/apply/order/pay")
        Call<cn.branonex.drivingtest.model.wrap.PayOrderWrap> createPayOrder(@FieldMap Map<String, Object> params);

        /** pay_type: 1 Alipay, 2 WeChat, 4 Baidu. */
        @FormUrlEncoded
        @POST("pay/order/create")
        Call<PayOrderResponse> createPayOrder(@Field("order_id") String orderId, @Field("id_number") String idNumber,
                                              @Field("pay_type") int payType);

        @FormUrlEncoded
        @POST("vip/order/apply_upgrade")
        Call<cn.branonex.drivingtest.model.wrap.ApiResponse> applyOrderUpgrade(@Field("order_id") String orderId,
                                                                               @Field("class_id") String classId);

        @GET("vip/referees")
        Call<RefereeData> getReferees(@Query("token") String token);

        @GET("supercoach/my_coach")
        Call<ApiResponse<SuperMyCoachInfo>> getMyCoach(@QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("supercoach/bind")
        Call<ApiResponse<CoachIndex>> bindCoach(@Field("token") String token, @Field("name") String name,
                                                @Field("phone") String phone, @Field("coach_phone") String coachPhone);

        @FormUrlEncoded
        @POST("supercoach/unbind")
        Call<BaseResponse> unbindCoach(@Field("uid") String userId, @Field("cid") String coachId);

        @FormUrlEncoded
        @POST("supercoach/invite")
        Call<BaseResponse> inviteCoach(@Field("uid") String userId, @Field("mobile") String mobile,
                                       @Field("name") String name, @Field("my_name") String myName);

        @GET("supercoach/scan_info")
        Call<ApiResponse<SuperCoachInfo>> getScanCoachInfo(@Query("uid") String userId,
                                                           @Query("params") String scanParams,
                                                           @Query("coach_phone") String coachPhone);

        @GET("wz/wx_bind/accounts")
        Call<WxBindAccountModel> getWxBindAccounts(@Query("driver_code") String driverCode);

        @FormUrlEncoded
        @POST("wz/wx_bind/bind")
        Call<BaseResponse> bind(@Field("driver_code") String driverCode, @Field("result_code") String resultCode,
                                @Field("type") int type);

        @FormUrlEncoded
        @POST("wz/wx_bind/unbind")
        Call<BaseResponse> unbind(@Field("driver_code") String driverCode);

        // ---- sign-up, classes, orders, coaches, appointments ----

        @GET("driving/school/recommend")
        Call<ListResponse<cn.branonex.drivingtest.model.apply.School>> getRecommendSchools(
                @QueryMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/consult/find_school")
        Call<ApiResponse<Object>> submitFindSchool(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/consult/school_inquiry")
        Call<ApiResponse<Object>> submitSchoolInquiry(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("driving/consult/find_coach")
        Call<ApiResponse<Object>> submitFindCoach(@FieldMap Map<String, Object> params);

        @GET("region/list")
        Call<ListResponse<cn.branonex.drivingtest.model.setting.RegionItem>> getRegions();

        @GET("driving/road/report_card")
        Call<ApiResponse<cn.branonex.drivingtest.model.ScoreDetailResult>> getReportCard(@Query("token") String token,
                @Query("order_id") String orderId);

        /** The schools of a city a learner can name as theirs (the coach search then looks there). */
        @GET("supercoach/school/list")
        Call<ApiResponse<cn.branonex.drivingtest.model.wrap.SchoolListWrapper>> getSchoolList(
                @Query("token") String token, @Query("city_id") String cityId);

        /** A page of the learners' comments on a coach. */
        @GET("supercoach/coach/comments")
        Call<ApiResponse<cn.branonex.supercoach.ui.LearnerCommentCoachList>> getCoachComments(
                @Query("cid") String coachId, @Query("pageindex") int pageIndex, @Query("pagesize") int pageSize);

        /** The learner's own comments on the coach, with how many they may give. */
        @GET("supercoach/coach/my_comments")
        Call<ApiResponse<cn.branonex.supercoach.jsonbean.MyComment>> getMyComments(@Query("token") String token,
                @Query("cid") String coachId);

        @FormUrlEncoded
        @POST("supercoach/coach/comment")
        Call<BaseResponse> commentCoach(@Field("token") String token, @Field("cid") String coachId,
                @Field("stars") float stars, @Field("content") String content);

        /** Applies for one of a coach's classes. */
        @FormUrlEncoded
        @POST("supercoach/apply/class")
        Call<ApiResponse<Object>> submitClassApply(@FieldMap Map<String, Object> params);

        /** Applies for a coach's sparring service. */
        @FormUrlEncoded
        @POST("supercoach/apply/sparring")
        Call<ApiResponse<Object>> submitSparringApply(@FieldMap Map<String, Object> params);

        /** The coaches near the learner who could also take the application. */
        @GET("supercoach/nearby_coaches")
        Call<ApiResponse<RecommendModel>> getNearbyCoaches(@QueryMap Map<String, Object> params);

        /** Sends the application to the coaches picked (coach_tel: their phones, comma-separated). */
        @FormUrlEncoded
        @POST("supercoach/consult_coaches")
        Call<ApiResponse<Object>> consultCoaches(@FieldMap Map<String, Object> params);

        /** A class of a school, by its id or by the learner's order of it. */
        @GET("driving/class/detail")
        Call<cn.branonex.drivingtest.model.wrap.ClassInfoResponse> getClassInfo(@Query("class_id") String classId);

        @GET("driving/class/detail")
        Call<cn.branonex.drivingtest.model.wrap.ClassInfoResponse> getClassInfoByOrder(@Query("order_id") String orderId);

        /** Same as {@link #getClassInfoByOrder(String)}. */
        @GET("driving/class/detail")
        Call<cn.branonex.drivingtest.model.wrap.ClassInfoResponse> getOrderClassInfo(@Query("order_id") String orderId);

        /** A school's training fields. */
        @GET("driving/school/fields")
        Call<ApiResponse<java.util.ArrayList<cn.branonex.drivingtest.model.apply.FieldInfo>>> getSchoolFields(
                @Query("school_id") String schoolId);

        /** Counts a consultation of a class or school (type 1 online, 2 by phone). */
        @FormUrlEncoded
        @POST("driving/class/consult")
        Call<ApiResponse<Object>> submitConsult(@Field("type") int type, @Field("class_id") String classId,
                @Field("school_id") String schoolId);

        /** Comments a finished lesson (stars 1 to 5); type 1 is a lesson's comment. */
        @FormUrlEncoded
        @POST("driving/reserve/comment")
        Call<cn.branonex.drivingtest.model.wrap.CommentResponse> commentAppointment(@Field("id") String id,
                @Field("stars") int stars, @Field("content") String content, @Field("type") int type);

        /** A coach of the subject (2 or 3) with the learner's standing with them. */
        @GET("driving/coach/detail")
        Call<cn.branonex.drivingtest.model.wrap.CoachDetailResponse> getCoachDetail(@Query("course") int course,
                @Query("coach_id") String coachId);

        /** Binds the learner to the coach for the subject's lessons. */
        @FormUrlEncoded
        @POST("driving/coach/bind")
        Call<BaseResponse> bindCoach(@Field("coach_id") String coachId, @Field("course") int course);

        @GET("driving/video/list")
        Call<cn.branonex.drivingtest.model.dratetia.VideoListResponse> getVideoList(@Query("car_type") int carType,
                @Query("course") int course, @Query("start") int start, @Query("limit") int limit);

        // ---- other screens ----

        /** A page of the recommended reading list of a subject (or a subject id); pos: the next page's cursor. */
        @GET("driving/info/recommend_list")
        Call<ApiResponse<cn.branonex.drivingtest.ui.fragment.presenters.RecommendReadPresenter.Page>> getRecommendReadList(
                @Query("subject") int subject, @Query("subject_id") String subjectId, @Query("pos") String pos);

        @GET("driving/video/detail")
        Call<ApiResponse<cn.branonex.drivingtest.model.Video>> getVideoDetail(@Query("id") String id);

        @GET("driving/live/info")
        Call<ApiResponse<cn.branonex.drivingtest.model.LiveItem>> getLiveInfo(@Query("id") String id);

        @FormUrlEncoded
        @POST("driving/video/like")
        Call<cn.branonex.drivingtest.model.h5.StatusResponse> likeVideo(@Field("id") String id);

        @FormUrlEncoded
        @POST("driving/live/like")
        Call<cn.branonex.drivingtest.model.h5.StatusResponse> likeLive(@Field("id") String id);

        /** The coach ranking: type 0 the city's coaches, 1 the coach's school's, best first. */
        @GET("driving/coach/rank")
        Call<ListResponse<CoachInfo>> getCoachRank(@Query("type") int type, @Query("coach_id") String coachId,
                                                   @Query("coach_mobile") String coachMobile, @Query("city_id") String cityId);

        @FormUrlEncoded
        @POST("driving/apply/complaint")
        Call<ApiResponse<Object>> complainApply(@Field("school_name") String schoolName, @Field("order") String order,
                                                @Field("content") String content);

        @FormUrlEncoded
        @POST("driving/reserve/cancel")
        Call<ApiResponse<Object>> cancelAppointment(@Field("order_id") String orderId, @Field("reason") String reason);

        @FormUrlEncoded
        @POST("driving/school/comment")
        Call<BaseResponse> commentSchool(@Field("ac_token") String acToken, @Field("school_id") String schoolId,
                                         @Field("score") float score, @Field("content") String content);

        /** The bound coach's booking calendar: its dates and whether booking is open. */
        @GET("driving/reserve/date_info")
        Call<ApiResponse<DateCarInfo>> getDateCarInfo();

        /** The slots of one date, for both subjects. */
        @GET("driving/reserve/date_list")
        Call<ApiResponse<DateCarList>> getDateCarList(@Query("schdate") String schdate);

        @GET("driving/reserve/follow_coach")
        Call<ApiResponse<IsFollowCoachModel>> getFollowCoach();

        /** Asks the coach to open booking. */
        @FormUrlEncoded
        @POST("driving/reserve/invite")
        Call<ApiResponse<Object>> inviteCoach(@Field("coach_id") String coachId);

        @FormUrlEncoded
        @POST("driving/reserve/appoint")
        Call<ApiResponse<Object>> appointCar(@Field("period_id") String periodId, @Field("coach_id") String coachId);

        @GET("driving/reserve/my_list")
        Call<ApiResponse<List<DateCarList.DatecarconfigperiodsEntity>>> getMyAppointments();
    }

    /** The booking api: one booking, how often it may still be cancelled, cancelling it. */
    public interface AppointmentService {
        @GET("driving/reserve/detail")
        Call<cn.branonex.drivingtest.model.wrap.AppointmentWrap> getAppointment(@Query("id") String id);

        /** A page of the learners' comments on a coach of the booking api, from row {@code start}. */
        @GET("driving/coach/comments")
        Call<cn.branonex.drivingtest.model.wrap.CommentListResponse> getCoachComments(@Query("coach_id") String coachId,
                @Query("start") int start, @Query("limit") int limit);

        @GET("driving/reserve/cancel_quota")
        Call<cn.branonex.drivingtest.model.wrap.CancelQuotaWrap> getCancelQuota(@Query("id") String id);

        @FormUrlEncoded
        @POST("driving/reserve/cancel")
        Call<BaseResponse> cancelAppointment(@Field("order_id") String id, @Field("reason") String reason);
    }

    /** Account endpoints. */
    public interface UserService {
        @GET("user/info")
        Call<UserInfoResponse> getUserInfo(@Query("ac_token") String acToken);

        /** Trades a WeChat sign-in code for the account (or for a token to bind a phone to). */
        @FormUrlEncoded
        @POST("user/oauth_login")
        Call<LoginResponse2> oauthLogin(@Field("driver_code") String driverCode, @Field("code") String code,
                                        @Field("type") int type);

        /** Binds the phone, checked by its code, to the signed-in account. */
        @FormUrlEncoded
        @POST("user/bind_phone")
        Call<BaseResponse> bindPhone(@Field("phone") String phone, @Field("captcha") String code);

        /** Code 1: the phone has no account yet; 14: it is registered. */
        @GET("user/check_phone")
        Call<BaseResponse> checkPhoneRegistered(@Query("phone") String phone);

        @FormUrlEncoded
        @POST("user/update")
        Call<BaseResponse> updateUserInfo(@FieldMap Map<String, Object> params);

        @GET("user/weixin_binding")
        Call<JSONObject> getWeixinBinding();

        @GET("user/weixin_binding")
        Call<JSONObject> getWechatBindInfo();
    }

    /** Community (forum and news) endpoints. */
    public interface ForumService {
        @GET("forum/user/detail")
        Call<UserInfoResponse> getUserDetail(@Query("uid") String uid);

        @GET("forum/user/history")
        Call<HistoryResponse> getHistory(@Query("uid") String uid, @Query("limit") int limit, @Query("pos") String pos);

        @GET("forum/user/reply_me")
        Call<cn.branonex.drivingtest.model.dratetia.ReplyMeResponse> getReplyMe(@Query("ac_token") String acToken);

        @GET("forum/user/sys_msg")
        Call<ListResponse<cn.branonex.drivingtest.model.dratetia.SysMsgModel>> getSysMsg(@Query("ac_token") String acToken);

        @GET("forum/topic/detail")
        Call<TopicDetailResponse> getTopicDetail(@Query("tid") String tid, @Query("need_reply") String needReply,
                                                 @Query("need_user") String needUser);

        @GET("forum/info/tid")
        Call<InfoTidResponse> getInfoTid(@Query("tid") String tid);

        @GET("forum/info/detail")
        Call<InfoDetailResponse> getInfoDetail(@Query("info_tid") String infoTid);

        @GET("forum/info/detail_v2")
        Call<InfoDetailResponse> getNewInfoDetail(@Query("info_id") String infoId);

        @FormUrlEncoded
        @POST("forum/info/share")
        Call<BaseResponse> reportShare(@Field("article_id") String articleId, @Field("channel") String channel);

        @GET("forum/reply/list")
        Call<ReplyListResponse> getReplyList(@QueryMap Map<String, Object> options);

        @GET("forum/reply/author_list")
        Call<ReplyListResponse> getAuthorReplyList(@QueryMap Map<String, Object> options);

        @FormUrlEncoded
        @POST("forum/reply/zan")
        Call<BaseResponse> zanReply(@Field("tid") String tid, @Field("pid") String replyId);

        @FormUrlEncoded
        @POST("forum/reply/cancel_zan")
        Call<BaseResponse> cancelZanReply(@Field("tid") String tid, @Field("pid") String replyId);

        @FormUrlEncoded
        @POST("forum/reply/delete_mine")
        Call<ApiResponse<Object>> deleteMyReply(@Field("tid") String tid, @Field("pid") String pid);

        @FormUrlEncoded
        @POST("forum/reply/delete")
        Call<ApiResponse<Object>> deleteReply(@Field("tid") String tid, @Field("pid") String pid,
                                              @Field("des_id") int desId, @Field("reason") String reason);

        @FormUrlEncoded
        @POST("forum/reply/good_answer")
        Call<ApiResponse<Object>> setGoodAnswer(@Field("pid") String pid, @Field("tid") String tid);

        @FormUrlEncoded
        @POST("forum/topic/admire")
        Call<ApiResponse<Object>> admireTopic(@Field("tid") String tid);

        @FormUrlEncoded
        @POST("forum/topic/cancel_admire")
        Call<ApiResponse<Object>> cancelAdmireTopic(@Field("tid") String tid);

        @FormUrlEncoded
        @POST("forum/favorite/add")
        Call<ApiResponse<Object>> addFavorite(@Field("type") int type, @Field("tid") String tid);

        @FormUrlEncoded
        @POST("forum/favorite/cancel")
        Call<ApiResponse<Object>> cancelFavorite(@Field("type") int type, @Field("tid") String tid);

        @FormUrlEncoded
        @POST("forum/user/cancel_ban")
        Call<ApiResponse<Object>> cancelBan(@Field("uid") String uid, @Field("fid") String fid,
                                            @Field("reason") String reason);

        @FormUrlEncoded
        @POST("forum/topic/edit")
        Call<EditTopicResult> editTopic(@FieldMap Map<String, Object> params);

        @GET("forum/forums")
        Call<ForumListResult> getForumsByIds(@Query("fids") String fids);

        @GET("forum/associate")
        Call<ListResponse<AssociateItem>> searchAssociate(@Query("keyword") String keyword);

        @GET("forum/home/forum_ids")
        Call<ForumIdListModel> getMainForumIds();
    }

    /** Upload endpoints (multipart). */
    public interface UploadService {
        @Multipart
        @POST("upload/image")
        Call<ApiResponse<Map<String, String>>> uploadImage(@Query("category") String category, @Query("resize") int resize,
                                                           @Query("watermark") int watermark, @Part MultipartBody.Part file);

        @Multipart
        @POST("upload/image")
        Call<ApiResponse<Map<String, String>>> uploadImage(@Query("category") int category, @Query("resize") int resize,
                                                           @Query("watermark") int watermark, @Part MultipartBody.Part file);

        @Multipart
        @POST("upload/image_check")
        Call<JsonObject> uploadImage(@Part("resize") RequestBody resize, @Part("check_plus") RequestBody checkPlus,
                                     @Part MultipartBody.Part file);

        @Multipart
        @POST("upload/images")
        Call<ApiResponse<Map<String, String>>> uploadImages(@Query("category") String category, @Query("resize") int resize,
                                                            @Query("watermark") int watermark, @Part MultipartBody.Part file);

        @Multipart
        @POST("upload/video")
        Call<ApiResponse<Map<String, String>>> uploadVideo(@Query("resize") int resize, @Query("category") int category,
                                                           @Part MultipartBody.Part file);

        @Multipart
        @POST("upload/voice")
        Call<ApiResponse<Map<String, String>>> uploadVoice(@Query("duration") String duration, @Query("resize") int resize,
                                                           @Query("category") int category, @Part MultipartBody.Part file);
    }

    // ---- Volley-style requests (the sign-in screens'): built here, queued with addRequest ----

    /** The user's profile (by uid); answers on the main thread. */
    public static void getUserInfo(String uid, Callback<UserInfoResponse> callback) {
        getForumService().getUserDetail(uid).enqueue(callback);
    }

    /** A page of the user's timeline, after the cursor {@code pos} (null for the first page). */
    public static void getHistory(String uid, int limit, String pos, Callback<HistoryResponse> callback) {
        getForumService().getHistory(uid, limit, pos).enqueue(callback);
    }

    /** The answer last stored under the key, and whether it is older than {@code maxAgeMs}. */
    public static <T> CacheResult<T> getCachedResponse(Class<T> type, String key, long maxAgeMs) {
        String json = AppPrefs.getInstance().getString(key, "");
        T value = json.isEmpty() ? null : GsonHelper.getGsonInstance().fromJson(json, type);
        long age = System.currentTimeMillis() - AppPrefs.getInstance().getLong(key + "_time", 0L);
        return new CacheResult<>(value, age > maxAgeMs);
    }

    /** The answer last stored under the key as the given (generic) type, and whether it is older than {@code maxAgeMs}. */
    public static <T> CacheResult<T> getCache(Type type, String key, long maxAgeMs) {
        String json = AppPrefs.getInstance().getString(key, "");
        T value = json.isEmpty() ? null : GsonHelper.getGsonInstance().<T>fromJson(json, type);
        long age = System.currentTimeMillis() - AppPrefs.getInstance().getLong(key + "_time", 0L);
        return new CacheResult<>(value, age > maxAgeMs);
    }

    /** A series' facts (the older series page), heard on the main thread. */
    public static void requestSerialInfo(String serialId, String carId,
            retrofit2.Callback<cn.branonex.baojia.model.ApiResponse<cn.branonex.drivingtest.model.yiche.detail.CarDetail>> callback) {
        ApiServiceFactory.create(cn.branonex.baojia.api.ApiService.class).getSerialInfo(serialId, carId).enqueue(callback);
    }

    /** The cars of a series, of every model year, heard on the main thread. */
    public static void requestCarYearList(long serialId, retrofit2.Callback<cn.branonex.drivingtest.model.yiche.JsonCarInfoList> callback) {
        ApiServiceFactory.create(cn.branonex.baojia.api.ApiService.class).getSeriesCars(String.valueOf(serialId)).enqueue(callback);
    }

    /** The pictures of a series, every group, heard on the main thread. */
    public static void requestCarImages(android.content.Context context, String serialId,
            retrofit2.Callback<cn.branonex.baojia.model.ApiResponse<java.util.List<cn.branonex.drivingtest.model.yiche.ImgGroupModel>>> callback) {
        getSerialImages(serialId, null, callback);
    }

    /** The pictures of a series in one group (the older picture grid), heard on the main thread. */
    public static void getSerialImages(String serialId, String group,
            retrofit2.Callback<cn.branonex.baojia.model.ApiResponse<java.util.List<cn.branonex.drivingtest.model.yiche.ImgGroupModel>>> callback) {
        ApiServiceFactory.create(cn.branonex.baojia.api.ApiService.class).getSerialImages(serialId, group).enqueue(callback);
    }

    /**
     * The car-price site's provinces (parentId null) or a province's cities, as the site's JSON
     * answer; the handler hears of it on the main thread unless the request was cancelled first.
     */
    public static java.util.concurrent.Future<?> getYicheCityList(android.content.Context context, String parentId,
                                                                  final com.loopj.android.http.AsyncHttpResponseHandler handler) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.parse(cn.branonex.baojia.api.ApiService.HOST + "city/list").newBuilder();
        if (parentId != null) {
            url.addQueryParameter("pid", parentId);
        }
        final okhttp3.Call call = ApiServiceFactory.client().newCall(new okhttp3.Request.Builder().url(url.build()).build());
        final java.util.concurrent.FutureTask<Void> task = new java.util.concurrent.FutureTask<>(() -> {
            try (okhttp3.Response response = call.execute()) {
                final String body = response.body() == null ? "" : response.body().string();
                final int code = response.code();
                ApiServiceFactory.MAIN_THREAD.execute(() -> {
                    if (!call.isCanceled()) {
                        if (code >= 200 && code < 300) {
                            handler.onSuccess(code, body);
                        } else {
                            handler.onFailure(new IOException("HTTP " + code), body);
                        }
                    }
                });
            } catch (final IOException e) {
                ApiServiceFactory.MAIN_THREAD.execute(() -> {
                    if (!call.isCanceled()) {
                        handler.onFailure(e, e.getMessage());
                    }
                });
            }
            return null;
        }) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                call.cancel();
                return super.cancel(mayInterruptIfRunning);
            }
        };
        new Thread(task, "yiche-city-list").start();
        return task;
    }

    /** Stores the answer under the key, with the time it was stored. */
    public static void putCachedResponse(String key, Object response) {
        AppPrefs.getInstance().putString(key, GsonHelper.getGsonInstance().toJson(response));
        AppPrefs.getInstance().putLong(key + "_time", System.currentTimeMillis());
    }

    /** Queues the request on the app's Volley queue; the tag names it (and cancels it with others of the same tag). */
    public static void addRequest(Request<?> request, Object tag) {
        RequestManager.addRequest(request, tag);
    }

    private static <T> ObjectRequest<T> post(String path, Map<String, String> params, Class<T> type,
            Response.Listener<T> listener) {
        return new ObjectRequest<>(Request.Method.POST, BASE_URL + path, params, type, CachePolicy.NETWORK_ONLY, listener);
    }

    private static Map<String, String> form(String... namesAndValues) {
        RequestParams params = new RequestParams();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            params.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        return params;
    }

    /** Signs in with phone and password; answers the tokens. */
    public static ObjectRequest<LoginResponse> login(String phone, String password, Response.Listener<LoginResponse> listener) {
        return post("user/login", form("username", phone, "password", password), LoginResponse.class, listener);
    }

    /** The profile of the account the token belongs to. */
    public static ObjectRequest<UserInfoResponse> getUserInfo(String acToken, CachePolicy policy,
            Response.Listener<UserInfoResponse> listener) {
        String url = BASE_URL + "user/info?ac_token=" + Uri.encode(acToken);
        return new ObjectRequest<>(Request.Method.GET, url, null, UserInfoResponse.class, policy, listener);
    }

    /** Whether the number may sign up (code 1), i.e. has no account yet. */
    public static ObjectRequest<BaseResponse> checkPhone(String phone, CachePolicy policy, Response.Listener<BaseResponse> listener) {
        String url = BASE_URL + "user/check_phone?phone=" + Uri.encode(phone);
        return new ObjectRequest<>(Request.Method.GET, url, null, BaseResponse.class, policy, listener);
    }

    /** Sends a text-message code to the number; {@code type} 0 is for signing up. */
    public static ObjectRequest<BaseResponse> getVerifyCode(int type, String phone, Response.Listener<BaseResponse> listener) {
        return post("user/verify_code", form("type", String.valueOf(type), "phone", phone), BaseResponse.class, listener);
    }

    public static ObjectRequest<BaseResponse> register(String phone, String code, String nick, String password,
            Response.Listener<BaseResponse> listener) {
        return post("user/register", form("phone", phone, "code", code, "nick", nick, "password", password),
                BaseResponse.class, listener);
    }

    /** Sends the code that lets the number's password be reset. */
    public static ObjectRequest<BaseResponse> getResetVerifyCode(String phone, Response.Listener<BaseResponse> listener) {
        return post("user/reset_verify_code", form("phone", phone), BaseResponse.class, listener);
    }

    /** Sets a new password with the code sent to the number; answers the tokens. */
    public static ObjectRequest<LoginResponse> resetPassword(String phone, String code, String password,
            Response.Listener<LoginResponse> listener) {
        return post("user/reset_password", form("phone", phone, "code", code, "password", password),
                LoginResponse.class, listener);
    }

    /** Completes a new account's profile at {@code path}; answers the tokens. */
    public static ObjectRequest<LoginResponse> completeUserInfo(String path, Map<String, String> params,
            Response.Listener<LoginResponse> listener) {
        return post(path, params, LoginResponse.class, listener);
    }

    /** Reads answers as text ({@code Call<String>}) or as org.json objects ({@code Call<JSONObject>}). */
    private static final class TextConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                Retrofit retrofit) {
            if (type == String.class) {
                return (Converter<ResponseBody, String>) ResponseBody::string;
            }
            if (type == JSONObject.class) {
                return (Converter<ResponseBody, JSONObject>) body -> {
                    try {
                        return new JSONObject(body.string());
                    } catch (JSONException e) {
                        throw new java.io.IOException("not a JSON object", e);
                    }
                };
            }
            return null;
        }
    }
}
