/*
 * Handles requests from WeChat after the base callback has processed them, and acts only on
 * show-message requests. The message's ext string is parsed from JSON into WxExtData. Type 1 opens
 * its link with a view intent. Every other outcome, including an empty ext string or a parse
 * failure, opens the start page, and the activity then finishes.
 */
package cn.branonex.drivingtest.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.branonex.drivingtest.StartPageActivity;
import cn.branonex.drivingtest.model.WxExtData;

import com.blankj.utilcode.util.LogUtils;
import com.dratetia.clshare.sdk.WechatCallback;
import com.dratetia.support.json.JsonHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.jetbrains.annotations.NotNull;

public class WXEntryActivity extends WechatCallback {
    @Override
    public void onReq(@NotNull BaseReq req) {
        super.onReq(req);
        // Other request types get only the base class's handling.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
            WXMediaMessage message = ((ShowMessageFromWX.Req) req).message;
            String extInfo = message.messageExt;
            Intent intent = null;
            try {
                if (!TextUtils.isEmpty(extInfo)) {
                    WxExtData wxExtData = JsonHelper.getGson().fromJson(extInfo, WxExtData.class);
                    if (wxExtData != null && 1 == wxExtData.type) {
                        Uri uri = Uri.parse(wxExtData.link);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                    } else {
                        intent = new Intent(this, StartPageActivity.class);
                    }
                } else {
                    intent = new Intent(this, StartPageActivity.class);
                }
            } catch (Exception e) {
                LogUtils.e("WXExtData error");
                intent = new Intent(this, StartPageActivity.class);
            }
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        }
    }
}
