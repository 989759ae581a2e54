package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Message;

import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

/** The complaint form's answers: 1 sent (the form closes), 0 failed (the text stays to send again). */
class TouSuHandlerCallback implements Handler.Callback {

    private final BaoMingTouSuActivity activity;

    TouSuHandlerCallback(BaoMingTouSuActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        activity.loadingDialog.dismiss();
        if (msg.what == 1) {
            ToastUtils2.show("投诉已提交，我们会尽快处理");
            activity.finish();
        } else {
            ToastUtils2.show("提交失败，请稍后重试");
        }
        return true;
    }
}
