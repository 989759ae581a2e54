package cn.branonex.drivingtest.ui;

import android.os.Bundle;

import com.dratetia.clshare.api.DratetiaShareCallback;

import cn.branonex.drivingtest.utils.ToastUtils;

/** The result of sharing the record list's screenshot, told in a toast. */
class ShareListener implements DratetiaShareCallback {
    private final ExamRecordsActivity activity;

    ShareListener(ExamRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Bundle bundle) {
        ToastUtils.show(activity, "分享成功");
    }

    @Override
    public void onError(int errorCode, String message) {
        ToastUtils.show(activity, "分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.show(activity, "分享已取消");
    }
}
