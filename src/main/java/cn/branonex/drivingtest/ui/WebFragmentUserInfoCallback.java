/*
 * Final step of the fragment's bind flow: parses the user-info JSON and, for code 1 with a data
 * object, sends uid, oauthid and unionid in the CallbackMsg with result 1 through the fragment's
 * sendCallback. A JSON error or a network failure sends result -1. Code 1 without data passes the
 * message to loginWeixin.
 */
package cn.branonex.drivingtest.ui;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

class WebFragmentUserInfoCallback implements Callback<JSONObject> {

    final WebFragmentBindCallback bindCallback;

    WebFragmentUserInfoCallback(WebFragmentBindCallback bindCallback) {
        this.bindCallback = bindCallback;
    }

    @Override
    public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
        try {
            // A null body, a missing code or a code other than 1 sends nothing back to the
            // fragment.
            if (response.body() != null && response.body().has("code")) {
                if (response.body().getInt("code") == 1) {
                    if (response.body().has("data")) {
                        // getJSONObject throws when data is not an object, and any of the three
                        // getString calls throws when its field is absent, each ending in the
                        // catch.
                        JSONObject jsonObject = response.body().getJSONObject("data");
                        // The result is set to 1 before the fields are read. If a field is absent,
                        // getString throws, the catch below runs, and result -1 is sent instead.
                        bindCallback.authListener.callbackMsg.setResult(1);
                        bindCallback.authListener.callbackMsg.putString("uid", jsonObject.getString
                                ("uid"));
                        bindCallback.authListener.callbackMsg.putString("oauthid", jsonObject.getString
                                ("oauthid"));
                        bindCallback.authListener.callbackMsg.putString("unionid", jsonObject
                                .getString("unionid"));
                        bindCallback.authListener.fragment.sendCallback(bindCallback
                                .authListener.callbackMsg);
                    } else {
                        // With code 1 but no data, the same message goes to loginWeixin instead of
                        // being sent back.
                        bindCallback.authListener.fragment.
                                loginWeixin(bindCallback.authListener.callbackMsg);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any user keys read before the failure stay in the message, which goes out with
            // result -1.
            bindCallback.authListener.callbackMsg.setResult(-1);
            bindCallback.authListener.fragment.sendCallback(bindCallback.authListener.callbackMsg);
        }

    }

    @Override
    public void onFailure(Call<JSONObject> call, Throwable t) {
        // A network failure sends result -1 without reading any user fields.
        bindCallback.authListener.callbackMsg.setResult(-1);
        bindCallback.authListener.fragment.sendCallback(bindCallback.authListener.callbackMsg);
    }
}
