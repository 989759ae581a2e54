package com.dratetia.libraries.clinfo.ui.atlas.mvp.model;

import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.topic.TopicDetailModel;
import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The atlas's topic on the forum server: its pictures and text, and the user's like of it. */
public class AtlasTopicModel {

    interface AtlasService {
        @GET("https://api.example/forum/topic/detail")
        Call<ApiResponse<TopicDetailModel>> getTopic(@Query("tid") String tid);

        @FormUrlEncoded
        @POST("https://api.example/forum/topic/admire")
        Call<ApiResponse<Object>> admire(@Field("tid") String tid);

        @FormUrlEncoded
        @POST("https://api.example/forum/topic/cancel_admire")
        Call<ApiResponse<Object>> cancelAdmire(@Field("tid") String tid);
    }

    private final AtlasService service = ApiServiceFactory.create(AtlasService.class);

    public void loadTopic(String tid, Callback<ApiResponse<TopicDetailModel>> callback) {
        service.getTopic(tid).enqueue(callback);
    }

    /** Likes the topic, or takes the like back when it is liked already. */
    public void admire(String tid, boolean admired, Callback<ApiResponse<Object>> callback) {
        (admired ? service.cancelAdmire(tid) : service.admire(tid)).enqueue(callback);
    }
}
