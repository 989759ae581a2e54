package com.dratetia.libraries.clcommunity.api;

import com.dratetia.libraries.clcommunity.model.BaseResponse;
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
}
