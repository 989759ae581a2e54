package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.BaseResponse;
import com.dratetia.libraries.clcommunity.model.activity.ActivityInfo;
import com.dratetia.libraries.clcommunity.model.activity.ActivityListResponse;
import com.dratetia.libraries.clcommunity.model.question.QuestionTagModel;
import com.dratetia.support.cldata.HOST;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The community server's endpoints that the community library calls (made by {@code CLData.create}). */
@HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
public interface ApiDratetiaBranonexCn {

    /** The question tags changed since the server time given (0: all of them). */
    @GET("question/tags")
    Call<QuestionTagModel> getQuestionTags(@Query("updatetime") long serverUpdateTime);

    /** Changes the signed-in user's nickname. */
    @FormUrlEncoded
    @POST("user/update_nick")
    Call<BaseResponse<Object>> updateNick(@Field("nick") String nick);

    /** An activity: its title, text, picture, share switch and the users it rewarded. */
    @GET("activity/info")
    Call<BaseResponse<ActivityInfo>> getActivityInfo(@Query("id") String id);

    /** A page of an activity's topics, the hottest or the newest first (order "hot" or "new"). */
    @GET("activity/topics")
    Call<BaseResponse<ActivityListResponse>> getActivityTopics(@Query("activity_id") String activityId,
            @Query("order") String order, @Query("pos") String pos);
}
