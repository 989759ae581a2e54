package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The order was cancelled (the screen closes) or could not be. */
class CancelOrderCallback implements Response.Listener<BaseData>, Response.ErrorListener {

    private final OrderDetailActivity activity;

    CancelOrderCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(BaseData response) {
        activity.dismissLoadingDialog();
        if (response != null && response.getCode() == 0) {
            ToastUtils.show(activity, "订单已取消");
            activity.finish();
        } else {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "取消失败");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
