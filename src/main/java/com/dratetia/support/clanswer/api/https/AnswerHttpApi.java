/*
 * Declares the contest's HTTP endpoints as a Retrofit interface, each method returning an
 * unexecuted Call that the caller runs with execute or enqueue. Reads are GET requests with query
 * parameters; binding and withdrawal are form-encoded POSTs whose fields travel in the request
 * body. Instances are obtained through CLAnswerClient.
 */
package com.dratetia.support.clanswer.api.https;

import com.dratetia.support.network.ApiConfig;
import com.dratetia.support.clanswer.model.ActiveModel;
import com.dratetia.support.clanswer.model.BaseJsonHolder;
import com.dratetia.support.clanswer.model.BindStatus;
import com.dratetia.support.clanswer.model.CLAnswerResultTotalModel;
import com.dratetia.support.clanswer.model.CLAnswerWithdrawModel;
import com.dratetia.support.clanswer.model.JsonListHolder;
import com.dratetia.support.clanswer.model.JsonObjectHolder;
import com.dratetia.support.clanswer.model.ServerModel;
import com.dratetia.support.clanswer.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Relative paths below, such as oldDriver/user_info, resolve against the base URL the service is
 * built with; the annotation supplies one per environment, with pre and release identical.
 */
@ApiConfig(
        testUrl = "http://answer-api-dev.example/",
        preUrl = "https://answer-api.example/",
        releaseUrl = "https://answer-api.example/",
        signMethod = 1)
public interface AnswerHttpApi {
    /**
     * Response code that signals success, the same 0 that socket dispatch in AnswerMessageManager
     * treats as a successful message.
     */
    int SUCCESS_CODE = 0;

    /**
     * 获取服务器配置信息
     */
    @GET("oldDriver/server_config")
    Call<JsonObjectHolder<ServerModel>> getServerConfig();

    /**
     * 获取身份信息
     */
    @GET("oldDriver/user_info")
    Call<JsonObjectHolder<UserModel>> getUserInfo();

    /**
     * 分页获取活动结果
     */
    @GET("oldDriver/activity_result")
    Call<JsonObjectHolder<CLAnswerResultTotalModel>> getActiveResult(@Query("start") int start, @Query("limit") int pageSize);

    /**
     * 获取活动信息
     */
    @GET("oldDriver/activity_info")
    Call<JsonObjectHolder<ActiveModel>> getActiveInfo();

    /**
     * 获取提现的记录
     */
    @GET("oldDriver/withdraw_history")
    Call<JsonListHolder<CLAnswerWithdrawModel>> getWithdrawHistory();

    /**
     * 设置推送通知状态
     */
    @GET("oldDriver/set_push")
    Call<BaseJsonHolder> setPush(@Query("status") int status);

    /**
     * 确认邀请码
     *
     * @param code 邀请码
     */
    @GET("oldDriver/confirm_invite")
    Call<BaseJsonHolder> confirmInvite(@Query("code") String code);

    /**
     * 获取微信绑定状态
     */
    @GET("oldDriver/bind_wx_status")
    Call<JsonObjectHolder<BindStatus>> bindWxStatus();

    /**
     * 绑定微信
     */
    @FormUrlEncoded
    @POST("oldDriver/bind_wx")
    Call<BaseJsonHolder> bindWX(
            @Field("openid") String openid,
            @Field("wx_nick") String wxNick
    );

    /**
     * 申请提现
     */
    @FormUrlEncoded
    @POST("oldDriver/withdraw")
    Call<BaseJsonHolder> withdraw(@Field("money") String money);

}
