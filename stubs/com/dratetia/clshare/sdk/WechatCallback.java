// Stand-in for the maker's share SDK's WeChat entry (com.dratetia.clshare.sdk, no public
// artifact): the activity WeChat answers to. It hands WeChat's intent to the served WeChat SDK and
// tells the ShareClient listener how a sign-in ended; the stand-in cannot trade the sign-in code
// for the user's openid (that needs WeChat's server), so a granted sign-in is reported as an error.
package com.dratetia.clshare.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dratetia.clshare.callback.ShareCallback;
import com.dratetia.clshare.core.ShareClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatCallback extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!WXAPIFactory.createWXAPI(this, null, false).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        ShareCallback listener = ShareClient.getInstance().getListener();
        if (listener != null) {
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                listener.onCancel();
            } else {
                listener.onError(resp.errCode, resp.errCode == BaseResp.ErrCode.ERR_OK ? "无法获取微信用户信息" : resp.errStr);
            }
        }
        finish();
    }
}
