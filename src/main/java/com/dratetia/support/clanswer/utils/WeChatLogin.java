/*
 * Enum singleton that lazily registers a WeChat SDK client using the host's app id and sends a
 * user-info authorization request.
 */
package com.dratetia.support.clanswer.utils;

import android.widget.Toast;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clutils.utils.StringUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public enum WeChatLogin {

    INSTANCE;
    private IWXAPI api;

    public void go() {

        // register leaves api null when no app id is configured, after showing a toast, so go
        // stops there.
        if (api == null) {
            register();
        }
        // 未配置AppID时注册失败，api仍为空
        if (api == null) {
            return;
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(CLAnswerManager.getIns().getGlobalContext(), "没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // getCLAnswerCallBack is dereferenced without a null check here and in register, so the
        // callback must be set before go or register is called.
        api.registerApp(CLAnswerManager.getIns().getCLAnswerCallBack().getWXAppID());

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "com.dratetia.dt.session";
        api.sendReq(req);
    }

    public void register() {
        String wxAppID = CLAnswerManager.getIns().getCLAnswerCallBack().getWXAppID();
        if (StringUtils.isEmpty(wxAppID)) {
            Toast.makeText(CLAnswerManager.getIns().getGlobalContext(), "请配置登陆的微信AppID", Toast.LENGTH_SHORT).show();
            return;
        }
        api = WXAPIFactory.createWXAPI(CLAnswerManager.getIns().getGlobalContext(), wxAppID, false);
        api.registerApp(wxAppID);

    }
}
