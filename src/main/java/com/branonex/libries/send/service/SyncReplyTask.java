package com.branonex.libries.send.service;

import android.content.Context;
import android.text.TextUtils;

import com.branonex.libries.send.courier.SendServiceAgent;
import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.branonex.libries.send.model.callback.FailModel;
import com.branonex.libries.send.model.callback.SuccessModel;
import com.branonex.libries.send.service.call.SendCallBack;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.cldata.HOST;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a reply draft to the forum server while its screen waits. A reply the server took is no
 * longer a draft: it leaves the draft store.
 */
public class SyncReplyTask {

    @HOST(releaseUrl = "https://api.example/forum/", needSystemParam = true, signMethod = 1)
    interface ReplyApi {
        @FormUrlEncoded
        @POST("reply/send")
        Call<ReplyResult> sendReply(@Field("tid") String tid, @Field("quote_pid") String quotePid,
                @Field("content") String content);
    }

    static class ReplyResult {
        int code;
        String msg;
        JsonElement data;
    }

    private final Context context;

    public SyncReplyTask(Context context) {
        this.context = context.getApplicationContext();
    }

    public void sendReply(final ForumDraftModel draft, final SendCallBack<SuccessModel> callBack) {
        if (TextUtils.isEmpty(draft.getContent())) {
            callBack.onEmpty();
            return;
        }
        callBack.onStart(draft);
        CLData.create(ReplyApi.class).sendReply(draft.getTid(), draft.getQuotePid(), draft.getContent())
                .enqueue(new Callback<ReplyResult>() {
                    @Override
                    public void onResponse(Call<ReplyResult> call, Response<ReplyResult> response) {
                        ReplyResult result = response.body();
                        if (result == null) {
                            callBack.onFail(new FailModel(response.code(), "发表失败"));
                        } else if (result.code != 1) {
                            callBack.onFail(new FailModel(result.code, result.msg));
                        } else {
                            SendServiceAgent.getForumDbTool(context).deleteDraft(draft.getId());
                            callBack.onSuccess(new SuccessModel(result.data != null && result.data.isJsonObject()
                                    ? result.data.getAsJsonObject() : null));
                        }
                    }

                    @Override
                    public void onFailure(Call<ReplyResult> call, Throwable t) {
                        callBack.onFail(new FailModel(-1, "网络不给力，请稍后重试"));
                    }
                });
    }
}
