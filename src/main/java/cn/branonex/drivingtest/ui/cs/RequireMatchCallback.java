package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The requirement was sent again to matching coaches: how many were told. */
class RequireMatchCallback implements Response.Listener<CsData<Integer>>, Response.ErrorListener {

    private final OrderDetailActivity activity;

    RequireMatchCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<Integer> response) {
        activity.dismissLoadingDialog();
        if (response != null && response.getCode() == 0 && response.getData() != null) {
            ToastUtils.show(activity, "已通知" + response.getData() + "位教练");
        } else {
            ToastUtils.show(activity, "匹配失败，请稍后重试");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
