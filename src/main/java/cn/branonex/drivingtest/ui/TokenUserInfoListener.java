package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.dratetia.UserInfoResponse;
import cn.branonex.drivingtest.utils.ToastUtils;

/** The signed-in account's profile arrived: the account is kept, and its standing is asked for. */
class TokenUserInfoListener implements Response.Listener<UserInfoResponse>, Response.ErrorListener {

    private final RequirementLoginWithCodeActivity activity;
    private final UserInfoResponse.UserInfoData login;

    TokenUserInfoListener(RequirementLoginWithCodeActivity activity, UserInfoResponse.UserInfoData login) {
        this.activity = activity;
        this.login = login;
    }

    @Override
    public void onResponse(UserInfoResponse response) {
        AppPrefs.getUserPrefs().saveToken(login.getAc_token(), login.getRf_token(), login.getExpire());
        AppPrefs.getUserPrefs().saveUserInfo(response != null && response.getData() != null ? response.getData() : login);
        activity.userManager.putString("prefs_requirement_name", activity.nameEdit.getText().toString());
        activity.checkBindStatus();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "登录失败，请稍后重试");
    }
}
