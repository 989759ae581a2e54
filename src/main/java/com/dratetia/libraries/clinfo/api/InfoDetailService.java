package com.dratetia.libraries.clinfo.api;

import com.dratetia.libraries.clinfo.detail.model.InfoResponse;
import com.dratetia.libraries.clinfo.detail.model.RelatedInfo;
import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.infodetail.post.CIJsonToSingleTieModel;
import com.dratetia.libraries.clinfo.model.infodetail.post.PostDetail;
import com.dratetia.libraries.clinfo.model.infodetail.post.ReplyResult;
import com.dratetia.libraries.clinfo.model.infodetail.post.TopicDetail;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The news server's detail calls: a news item, what it recommends, its forum topic and that topic's replies. */
public interface InfoDetailService {
    @GET("https://api.example/info/detail")
    Call<ApiResponse<InfoResponse>> getInfo(@Query("info_id") String infoId, @Query("tid") String tid);

    @GET("https://api.example/info/related")
    Call<ApiResponse<RelatedInfo>> getRelated(@Query("info_id") String infoId);

    @GET("https://api.example/forum/topic/detail")
    Call<ApiResponse<CIJsonToSingleTieModel.Data>> getTopic(@Query("tid") String tid);

    @GET("https://api.example/info/reply/list")
    Call<ApiResponse<PostDetail>> getPosts(@Query("tid") String tid, @Query("pos") String pos);

    @GET("https://api.example/info/reply/hot")
    Call<ApiResponse<TopicDetail>> getHotPosts(@Query("tid") String tid);

    @GET("https://api.example/info/reply/replies")
    Call<ApiResponse<ReplyResult>> getReplies(@Query("pid") String pid, @Query("tid") String tid, @Query("pos") String pos);

    /** Answers the reply as the server took it: {"post":{...},"user":{uid:{...}}}. */
    @FormUrlEncoded
    @POST("https://api.example/forum/reply/send")
    Call<ApiResponse<JsonObject>> sendReply(@Field("tid") String tid, @Field("quote_pid") String quotePid,
                                            @Field("content") String content);
}
