package cn.branonex.drivingtest.ui.cs;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.model.school.CsSchoolDetail;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The school's coupon was taken (its row shows it) or could not be. */
class CouponCallback implements Response.Listener<BaseData>, Response.ErrorListener {

    private final SchoolDetailActivity activity;
    private final CsSchoolDetail.FavorInfoEntity coupon;
    private final int position;

    CouponCallback(SchoolDetailActivity activity, CsSchoolDetail.FavorInfoEntity coupon, int position) {
        this.activity = activity;
        this.coupon = coupon;
        this.position = position;
    }

    @Override
    public void onResponse(BaseData response) {
        activity.dismissLoadingDialog();
        if (response != null && response.getCode() == 0) {
            coupon.setHas_get(1);
            activity.favorAdapter.notifyDataSetChanged();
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
