package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.BaseResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.BarCategoryModel;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.model.feature.FeaturePage;
import com.dratetia.libraries.clcommunity.model.tag.FeatureTag;

import com.dratetia.libraries.clcommunity.model.dratetia.TopicReplyPage;
import com.dratetia.libraries.clcommunity.ui.detail.m.AdoptData;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The forum endpoints of the community's forum pages (made by the app's ApiServiceFactory). */
public interface CommunityApi {

    /** The categories of forums. */
    @GET("https://api.example/forum/category/list")
    Call<BaseResponse<List<BarCategoryModel>>> getBarCategoryList();

    /** The forums recommended on the category page. */
    @GET("https://api.example/forum/category/hot_forums")
    Call<ForumListResponse> getForumList();

    /** Moves a topic into another forum. */
    @FormUrlEncoded
    @POST("https://api.example/forum/topic/move")
    Call<BaseResponse<Object>> moveTopic(@Field("fid") String fid, @Field("tid") String tid);

    /** A page of a feature's topics (pos: where the page starts, none for the first). */
    @GET("https://api.example/forum/feature/topics")
    Call<BaseResponse<FeaturePage>> getFeatureTopics(@Query("feature_id") String featureId, @Query("pos") String pos);

    /** A car-show feature: its name, picture, topics' feature, live room and forums. */
    @GET("https://api.example/forum/feature/detail")
    Call<BaseResponse<FeatureDetail>> getFeatureDetail(@Query("id") String id);

    /** The tags of a car show's live room. */
    @GET("https://api.example/forum/feature/live_tags")
    Call<BaseResponse<List<FeatureTag>>> getLiveTags(@Query("room_id") String roomId);

    /** A page of the replies to a reply (pos: where the page starts, none for the first). */
    @GET("https://api.example/forum/post/replies")
    Call<BaseResponse<TopicReplyPage>> getReplies(@Query("pid") String pid, @Query("tid") String tid, @Query("pos") String pos);

    /** Admires a reply, takes the admiration back, adopts it or marks it a good answer (action: admire, unadmire, adopt, good_answer). */
    @FormUrlEncoded
    @POST("https://api.example/forum/post/{action}")
    Call<BaseResponse<AdoptData.Answer>> replyAction(@Path("action") String action, @Field("tid") String tid, @Field("pid") String pid);

    /** A manager's or author's action on a topic or reply (delete, ban, pin, lock, essence, report, move, vote, ...). */
    @FormUrlEncoded
    @POST("https://api.example/forum/manage/{action}")
    Call<BaseResponse<Object>> manage(@Path("action") String action, @FieldMap Map<String, String> fields);
}
