package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.school.CsData;
import cn.branonex.drivingtest.model.school.CsOrder;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The learner's order arrived: the screen shows it. */
class OrderDetailCallback implements Response.Listener<CsData<CsOrder>>, Response.ErrorListener {

    private final OrderDetailActivity activity;

    OrderDetailCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(CsData<CsOrder> response) {
        activity.showOrder(response != null ? response.getData() : null);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "获取订单失败");
    }
}
