package cn.branonex.drivingtest.ui;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;

import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The error report's send button: an empty report is refused; a sent one closes the form. */
class ErrorSubmitClickListener implements View.OnClickListener {

    private final ErrorFeedbackActivity activity;

    ErrorSubmitClickListener(ErrorFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show("请描述题目的错误");
            return;
        }
        CommentApi.submitError(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                if (response.body() != null && response.body().getCode() == 1) {
                    ToastUtils2.show("感谢反馈，我们会尽快核实");
                    activity.finish();
                } else {
                    ToastUtils2.show("提交失败");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ToastUtils2.show("提交失败");
            }
        }, activity.questionId, activity.subject, content);
    }
}
