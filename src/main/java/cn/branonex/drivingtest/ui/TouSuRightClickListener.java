package cn.branonex.drivingtest.ui;

import android.text.TextUtils;
import android.view.View;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The complaint form's send button: an empty complaint is refused; a written one is sent with the
 * school's name and the order, and the answer goes to the screen's handler (1 sent, 0 failed).
 */
class TouSuRightClickListener implements View.OnClickListener {

    private final BaoMingTouSuActivity activity;

    TouSuRightClickListener(BaoMingTouSuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String content = activity.feedbackEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show("请填写投诉内容");
            return;
        }
        activity.loadingDialog.show();
        ApiClient.getInstance().complainApply(activity.tcName, activity.tcOrder, content)
                .enqueue(new Callback<ApiResponse<Object>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                        boolean sent = response.body() != null && response.body().getCode() == 1;
                        activity.handler.sendEmptyMessage(sent ? 1 : 0);
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                        activity.handler.sendEmptyMessage(0);
                    }
                });
    }
}
