package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.base.MoveTopicResponse;
import com.dratetia.libraries.clcommunity.model.chelunhui.ForumListResponse;
import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The forum endpoints of the host's forum list (made by {@code CLData.create}). */
@HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
public interface ForumApi {

    /** A category's forums, a page of {@code limit} from {@code pos}. */
    @GET("category/forums")
    Call<ForumListResponse> getForumsByCategory(@Query("category_id") String categoryId, @Query("pos") String pos,
                                                @Query("limit") String limit);

    /** Moves the topic into the forum, with the reason given. */
    @FormUrlEncoded
    @POST("topic/move")
    Call<MoveTopicResponse> moveTopic(@Field("fid") String fid, @Field("tid") String tid, @Field("reason") String reason);
}
