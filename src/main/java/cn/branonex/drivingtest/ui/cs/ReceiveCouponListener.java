package cn.branonex.drivingtest.ui.cs;

import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.model.school.CsCoachDetail;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The coupon was taken (its button then shares) or could not be. */
class ReceiveCouponListener implements Response.Listener<BaseData>, Response.ErrorListener {

    private final CoachDetailActivity activity;
    private final CsCoachDetail.FavorInfo favorInfo;
    private final TextView button;

    ReceiveCouponListener(CoachDetailActivity activity, CsCoachDetail.FavorInfo favorInfo, TextView button) {
        this.activity = activity;
        this.favorInfo = favorInfo;
        this.button = button;
    }

    @Override
    public void onResponse(BaseData response) {
        activity.dismissLoadingDialog();
        if (response != null && response.getCode() == 0) {
            favorInfo.setHas_get(1);
            activity.updateFavorState(button, 1);
            ToastUtils.show(activity, "领取成功");
        } else {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "领取失败");
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissLoadingDialog();
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
