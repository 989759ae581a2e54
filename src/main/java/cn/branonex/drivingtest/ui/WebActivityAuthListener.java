/*
 * Handles the result of the authorization started from WebActivity: cancel and error show a
 * failure tip. A result carrying an access token shows a loading tip and sends the token, unionid
 * and openid to the bind API. The CallbackMsg is kept so the bind and user-info callbacks that
 * follow can fill it and return it to the activity.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.text.TextUtils;

import cn.branonex.drivingtest.api.ApiClient;

import com.dratetia.clshare.api.DratetiaShareCallback;
import com.dratetia.support.clwebview.CallbackMsg;

class WebActivityAuthListener implements DratetiaShareCallback {
    final CallbackMsg callbackMsg;
    final WebActivity activity;

    WebActivityAuthListener(WebActivity activity, CallbackMsg callbackMsg) {
        this.activity = activity;
        this.callbackMsg = callbackMsg;
    }

    @Override
    public void onCancel() {
        ((BaseActionBarActivity) activity).tipDialog.showFail("授权被取消");
    }

    @Override
    public void onComplete(Bundle value) {
        // A null bundle or an empty access_token counts as failure; unionid and openid are not
        // checked.
        if (value == null || TextUtils.isEmpty(value.getString("access_token"))) {
            ((BaseActionBarActivity) activity).tipDialog.showFail("授权失败");
        } else {
            String access_token = value.getString("access_token");
            String unionid = value.getString("unionid");
            String openid = value.getString("openid");
            ((BaseActionBarActivity) activity).tipDialog.showLoading("正在绑定...");
            ApiClient.getApi().bindWeixin(access_token, unionid, openid).enqueue(new
                    WebActivityBindCallback(this, openid, unionid));
        }
    }

    @Override
    public void onError(int errCode, String message) {
        ((BaseActionBarActivity) activity).tipDialog.showFail("授权出错,错误码：" + errCode + ",请重试");
    }
}
