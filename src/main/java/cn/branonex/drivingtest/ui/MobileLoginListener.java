package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The phone and code were checked: a signed-in account goes on to load its profile. */
class MobileLoginListener implements Response.Listener<UserInfoResponse>, Response.ErrorListener {

    private final RequirementLoginWithCodeActivity activity;

    MobileLoginListener(RequirementLoginWithCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        if (response == null || response.getCode() != 0 || response.getData() == null) {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "验证码错误");
            return;
        }
        activity.onUserInfoLoaded(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
