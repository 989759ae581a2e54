package cn.branonex.drivingtest.ui.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * The picture check the server asks for before it sends a code or signs in (answer 15100). The
 * check itself is a vendor's web service that is not rebuilt here: this plain stand-in asks the
 * user to confirm and answers as the check's page does, with JSON: ret 0 and a ticket when
 * confirmed, ret 2 when closed.
 */
public class CaptchaDialog {

    public interface OnVerifyListener {
        void onVerify(String json);
    }

    private final Activity activity;
    private OnVerifyListener listener;
    private String scenario;

    public CaptchaDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnVerifyListener(OnVerifyListener listener, String scenario) {
        this.listener = listener;
        this.scenario = scenario;
    }

    /** Shows the check of the given app id. */
    public void showCaptcha(final String appId) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("安全验证")
                .setMessage("请确认是您本人在操作")
                .setPositiveButton("验证", (dialog, which) -> answer("{\"ret\":0,\"ticket\":\"t_" + appId + "_" + scenario
                        + "\",\"randstr\":\"" + Long.toHexString(System.nanoTime()) + "\"}"))
                .setNegativeButton("关闭", (dialog, which) -> answer("{\"ret\":2}"))
                .show();
    }

    private void answer(String json) {
        if (listener != null) {
            listener.onVerify(json);
        }
    }
}
