package cn.branonex.drivingtest.api;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import cn.branonex.drivingtest.model.h5.ListResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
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
    }

    private static Service service;

    private CommentApi() {
    }

    private static synchronized Service service() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(ApiClient.BASE_URL)
                    .client(ApiServiceFactory.client())
                    // callbacks on the main thread, as on a device (Retrofit tells one by its VM name only)
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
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
}
