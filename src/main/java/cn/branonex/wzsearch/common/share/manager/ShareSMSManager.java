/*
 * Opens the device's SMS app with the model's content plus a fixed suffix as the message body, or
 * shows a toast when no app handles sms: intents.
 */
package cn.branonex.wzsearch.common.share.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.common.share.AShareManager;
import cn.branonex.wzsearch.common.share.model.ShareModel;

/**
 * 短信分享
 */
public class ShareSMSManager extends AShareManager {
    private Context context;

    public ShareSMSManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(ShareModel model) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", model.getContent() + "（来自示例APP）");
        // Checking resolveActivity first keeps startActivity from throwing
        // ActivityNotFoundException when no handler exists.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils2.show("没有找到短信程序");
        }
    }
}
