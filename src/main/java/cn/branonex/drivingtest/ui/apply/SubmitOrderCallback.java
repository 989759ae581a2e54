package cn.branonex.drivingtest.ui.apply;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.wrap.OrderWrap;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** Hears the order made for a class: opens its pay screen, or tells why there is none. */
class SubmitOrderCallback extends ResponseListener<OrderWrap> {

    final BaseActionBarActivity activity;

    SubmitOrderCallback(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(OrderWrap response) {
        if (activity.isActivityDead()) return;
        activity.dismissLoadingDialog();
        if (response == null || response.getCode() != 1 || response.getData() == null) {
            ToastUtils2.show(response == null || TextUtils.isEmpty(response.getMsg()) ? "下单失败" : response.getMsg());
            return;
        }
        ApplyPayActivity.enter(activity, response.getData());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isActivityDead()) return;
        activity.dismissLoadingDialog();
        ToastUtils2.show(activity.getString(R.string.network_error));
    }
}
