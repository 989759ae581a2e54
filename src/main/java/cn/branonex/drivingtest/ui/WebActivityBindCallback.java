/*
 * Handles the bind API reply for the activity flow: code 1 dismisses the tip and requests user
 * info, whose callback completes the message. Any other reply or a network failure shows a failure
 * tip and returns the CallbackMsg at once with result -1.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class WebActivityBindCallback implements Callback<BaseResponse> {

    final WebActivityAuthListener authListener;
    final String unionId;
    final String openId;

    /**
     * The listener passes openid second, so unionId holds the openid value and openId holds the
     * unionid value.
     */
    WebActivityBindCallback(WebActivityAuthListener authListener, String unionId, String openId) {
        this.authListener = authListener;
        this.unionId = unionId;
        this.openId = openId;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // A null body, which Retrofit gives for a non-successful HTTP response, takes the failure
        // branch.
        if (response.body() != null && response.body().getCode() == 1) {
            ((BaseActionBarActivity) authListener.activity).tipDialog.dismiss();
            ApiClient.getApi().getUserInfo().enqueue(new WebActivityUserInfoCallback(this));
        } else {
            ((BaseActionBarActivity) authListener.activity).tipDialog.showFail(response.body() != null ? response.body().getMsg() : "绑定失败");
            authListener.callbackMsg.setResult(-1);
            // Because the fields hold swapped values, writing unionId under "openid" and openId
            // under "unionid" stores each value under its own key.
            authListener.callbackMsg.putString("openid", unionId);
            authListener.callbackMsg.putString("unionid", openId);
            authListener.activity.dispatchCallbackOnUi(authListener.callbackMsg);
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        ((BaseActionBarActivity) authListener.activity).tipDialog.showFail("绑定失败");
        authListener.callbackMsg.setResult(-1);
        authListener.callbackMsg.putString("openid", unionId);
        authListener.callbackMsg.putString("unionid", openId);
        authListener.activity.dispatchCallbackOnUi(authListener.callbackMsg);
    }
}
