package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Message;

import cn.branonex.drivingtest.widget.dialog.ShareDialog;

/** Once the share content is read, the waiting dialog closes and the share panel opens with it. */
public class JieDaHandlerCallback implements Handler.Callback {
    private final JieDaGameActivity activity;

    public JieDaHandlerCallback(JieDaGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what != JieDaLoadingThread.MSG_SHARE_READY || activity.isFinishing()) {
            return false;
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        ShareDialog dialog = new ShareDialog(activity, 11);
        dialog.setShareContent((String) msg.obj, null, null, null);
        dialog.show();
        return true;
    }
}
