package cn.branonex.drivingtest.ui.appointment;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.ToastUtils;

/** Hears the booking of the chosen slots: on success the plan is fetched again to show them booked. */
class SetTrainingCallback extends ResponseListener<ApiResponse<Object>> {

    final AppointCoachActivity activity;
    final boolean isMulti;

    SetTrainingCallback(AppointCoachActivity activity, boolean isMulti) {
        this.activity = activity;
        this.isMulti = isMulti;
    }

    @Override
    public void onResponse(ApiResponse<Object> response) {
        if (activity.isActivityDead()) return;
        activity.dismissLoadingDialog();
        if (response == null || response.getCode() != 1) {
            ToastUtils.show(response == null || TextUtils.isEmpty(response.getMsg()) ? "预约失败" : response.getMsg());
            return;
        }
        ToastUtils.show(isMulti ? "预约成功，共预约多个时段" : "预约成功");
        activity.loadCoachDetail();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isActivityDead()) return;
        activity.dismissLoadingDialog();
        ToastUtils.show(activity.getString(R.string.network_error));
    }
}
