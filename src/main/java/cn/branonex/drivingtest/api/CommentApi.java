package cn.branonex.drivingtest.api;

import com.google.gson.JsonObject;

import cn.branonex.drivingtest.model.DriveOrganizationModel;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import com.dratetia.support.network.ApiServiceFactory;

/**
 * The users' comments on questions. Each request is sent at once and answered to the callback
 * given first; the answer's data is the list of comments as JSON objects.
 */
public final class CommentApi {

    interface Service {
        @GET("question/comments")
        Call<ListResponse<JsonObject>> loadComments(@Query("question_id") int questionId,
                                                    @Query("start") int start,
                                                    @Query("limit") int limit,
                                                    @Query("course") int course);

        @GET("drive/organizations")
        Call<ListResponse<DriveOrganizationModel>> getDriveOrganizations();

        @FormUrlEncoded
        @POST("question/comment")
        Call<ApiResponse<JsonObject>> submitComment(@Field("question_id") int questionId, @Field("course") int course,
                                                    @Field("content") String content);

        @FormUrlEncoded
        @POST("question/error")
        Call<ApiResponse<JsonObject>> submitError(@Field("question_id") int questionId, @Field("course") int course,
                                                  @Field("content") String content);
    }

    private static Service service;

    private CommentApi() {
    }

    private static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ApiClient.BASE_URL)
                    .client(ApiServiceFactory.client())
                    .callbackExecutor(ApiServiceFactory.MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /** Loads {@code limit} comments of a question from {@code start} on (course: 1 or 3). */
    public static void loadComments(Callback<ListResponse<JsonObject>> callback, int questionId, int start,
                                    int limit, int course) {
        service().loadComments(questionId, start, limit, course).enqueue(callback);
    }

    /** Posts the user's comment on a question (course: 1 or 3). */
    public static void submitComment(Callback<ApiResponse<JsonObject>> callback, int questionId, int course,
                                     String content) {
        service().submitComment(questionId, course, content).enqueue(callback);
    }

    /** Reports an error the user found in a question (course: 1 or 3). */
    public static void submitError(Callback<ApiResponse<JsonObject>> callback, int questionId, int course,
                                   String content) {
        service().submitError(questionId, course, content).enqueue(callback);
    }

    /** The safe-driving service organisations. */
    public static void getDriveOrganizations(Callback<ListResponse<DriveOrganizationModel>> callback) {
        service().getDriveOrganizations().enqueue(callback);
    }
}
