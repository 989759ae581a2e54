package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;

import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.CommentModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The comment form's send button: an empty comment is refused; a sent one is handed back to the
 * list (extra "comment") and the form closes.
 */
class SubmitClickListener implements View.OnClickListener {

    private final CommentSubmitActivity activity;

    SubmitClickListener(CommentSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final String content = activity.contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show("请输入评论内容");
            return;
        }
        activity.progressDialog.show();
        CommentApi.submitComment(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                activity.progressDialog.dismiss();
                if (response.body() == null || response.body().getCode() != 1) {
                    ToastUtils2.show(response.body() != null ? response.body().getMsg() : "评论失败");
                    return;
                }
                UserInfo user = AppPrefs.getUserPrefs().getUserInfo();
                String name = user != null && !TextUtils.isEmpty(user.getNick()) ? user.getNick() : "我";
                Intent data = new Intent().putExtra("comment", new CommentModel(name, content))
                        .putExtra("position", activity.position).putExtra("which", activity.which);
                activity.setResult(android.app.Activity.RESULT_OK, data);
                ToastUtils2.show("评论成功");
                activity.finish();
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                activity.progressDialog.dismiss();
                ToastUtils2.show("评论失败");
            }
        }, activity.questionId, activity.subject, content);
    }
}
