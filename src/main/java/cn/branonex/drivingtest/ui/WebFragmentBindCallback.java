/*
 * Handles the bind reply for the fragment flow: code 1 dismisses the dialog and requests user
 * info. Any other reply or a network failure only shows a failure tip, so this class does not send
 * the CallbackMsg back.
 */
package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class WebFragmentBindCallback implements Callback<BaseResponse> {

    final WebFragmentAuthListener authListener;

    WebFragmentBindCallback(WebFragmentAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        if (response.body() != null && response.body().getCode() == 1) {
            authListener.fragment.loadingDialog.dismiss();
            ApiClient.getApi().getUserInfo().enqueue(new WebFragmentUserInfoCallback(this));
        } else {
            // Shows the server's message when a body exists, otherwise the fixed failure text.
            authListener.fragment.loadingDialog.showFail(response.body() != null ? response.body().getMsg() : "绑定失败");
        }
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable t) {
        authListener.fragment.loadingDialog.showFail("绑定失败");
    }
}
