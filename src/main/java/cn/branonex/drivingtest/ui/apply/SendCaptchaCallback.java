/*
 * Handles the server reply to a login-mode verification-code request started by
 * VerifyPhoneActivity.sendCaptcha. Code 1 closes the captcha and shows a toast. A voice send then
 * shows the voice dialog, and a text send starts the resend countdown. Code 15001 loads the
 * captcha URL and ticket into the activity's captchaManager and shows it, with a
 * CaptchaRetryCallback that sends again once the captcha passes. Any other code shows the server
 * message. The class reads and writes the activity's package fields directly, including the static
 * captchaInterval.
 */
package cn.branonex.drivingtest.ui.apply;

import android.text.TextUtils;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.dratetia.CaptchaResponse;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.dialog.VoiceCodeDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.concurrent.TimeUnit;

class SendCaptchaCallback implements Callback<CaptchaResponse> {

    final boolean voiceCaptcha;
    final VerifyPhoneActivity activity;

    SendCaptchaCallback(VerifyPhoneActivity activity, boolean voiceCaptcha) {
        this.activity = activity;
        this.voiceCaptcha = voiceCaptcha;
    }

    @Override
    public void onFailure(Call<CaptchaResponse> call, Throwable t) {
        ToastUtils2.show(activity.getString(R.string.network_error));
        activity.dismissLoadingDialog();
    }

    @Override
    public void onResponse(Call<CaptchaResponse> call, Response<CaptchaResponse> response) {
        // If the activity is already gone, nothing is done, not even dismissing the loading
        // dialog.
        if (activity.isActivityDead()) return;
        activity.dismissLoadingDialog();
        if (response.isSuccessful()) {
            CaptchaResponse data = response.body();
            try {
                // A null body or missing data throws inside this block, and the empty catch below
                // drops it, so no toast is shown for it.
                if (data.getCode() == 1) {
                    activity.captchaManager.dismiss();
                    if (voiceCaptcha) {
                        ToastUtils2.show("发送成功,请注意接听来电");
                        // The voice dialog is created on the first voice send and reused after
                        // that.
                        if (activity.voiceDialog == null) {
                            activity.voiceDialog = new VoiceCodeDialog(activity);
                        }
                        // A failure to show the dialog is only printed, so the success path still
                        // goes on.
                        try {
                            activity.voiceDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils2.show("验证码已发送");
                    }
                    // Only text sends start the countdown, so after a voice send the send button
                    // stays enabled.
                    if (!voiceCaptcha) {
                        if (data.getData() != null && data.getData().getGet_captcha_interval() > 0) {
                            // A positive server interval replaces the static value and is kept for
                            // later countdowns in the same process. For example, 90 gives a 90 000
                            // ms countdown.
                            VerifyPhoneActivity.captchaInterval = data.getData().getGet_captcha_interval();
                        }
                        // With captchaInterval 60 and countDownInterval 1000, this is a 60 000 ms
                        // countdown that ticks once a second.
                        activity.countDown =
                                new MyCount(TimeUnit.SECONDS.toMillis(VerifyPhoneActivity.captchaInterval), activity.countDownInterval);
                        activity.countDown.setFinishListener(activity.countDownListener);
                        activity.countDown.start();
                        activity.sendView.setEnabled(false);
                    }
                } else if (data.getCode() == 15001) {
                    // Server asks for a captcha check before sending the code
                    activity.captchaManager.setCaptchaUrl(data.getData().getCaptcha_url());
                    activity.captchaManager.setApiTicket(data.getData().getApi_ticket());
                    String msg = data.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(msg);
                    }
                    // Passing this callback lets the retry reuse the same activity and voice flag.
                    activity.captchaManager.setCaptchaCallback(new CaptchaRetryCallback(this));
                    activity.captchaManager.show();
                } else {
                    String msg = data.getMsg();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(msg);
                    }
                }
            } catch (Exception ignored) {
            }
        } else {
            // An HTTP error status is reported like a network failure. The throwable is null here,
            // and onFailure never reads it.
            onFailure(call, null);
        }
    }
}
