package com.dratetia.libraries.clinfo.api;

import com.dratetia.libraries.clinfo.model.base.ApiResponse;
import com.dratetia.libraries.clinfo.model.reply.CommentResponse;
import com.dratetia.libraries.clinfo.ui.atlas.mvp.model.ReplyListSource;

import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The forum server's calls on a topic's replies: the list, likes, deleting and the ban box. */
@HOST(releaseUrl = "https://api.example/")
public interface ReplyApi {
    @GET("forum/reply/list")
    Call<ApiResponse<ReplyListSource.Page>> getReplies(@Query("tid") String tid, @Query("pos") String pos);

    @FormUrlEncoded
    @POST("forum/reply/zan")
    Call<CommentResponse> admireReply(@Field("tid") String tid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("forum/reply/cancel_zan")
    Call<CommentResponse> cancelAdmireReply(@Field("tid") String tid, @Field("pid") String pid);

    @FormUrlEncoded
    @POST("forum/reply/delete_mine")
    Call<CommentResponse> deleteReply(@Field("tid") String tid, @Field("pid") String pid);

    /** action 0 deletes the reply, 1 also bans its writer. */
    @FormUrlEncoded
    @POST("forum/reply/delete")
    Call<CommentResponse> deleteOrBanReply(@Field("tid") String tid, @Field("pid") String pid,
                                           @Field("des_id") int action, @Field("reason") String reason);

    @FormUrlEncoded
    @POST("forum/user/unban")
    Call<CommentResponse> unbanUser(@Field("fid") String fid, @Field("uid") String uid, @Field("reason") String reason);
}
