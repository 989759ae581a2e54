/*
 * When the captcha check passes, this resends the verification code with the voice or text choice
 * of the first request, then closes the captcha dialog.
 */
package cn.branonex.drivingtest.ui.apply;

import cn.branonex.drivingtest.utils.CaptchaManager;

class CaptchaRetryCallback implements CaptchaManager.CaptchaCallback {

    final SendCaptchaCallback sendCaptchaCallback;

    CaptchaRetryCallback(SendCaptchaCallback sendCaptchaCallback) {
        this.sendCaptchaCallback = sendCaptchaCallback;
    }

    @Override
    public void onCaptchaPassed() {
        sendCaptchaCallback.activity.sendVerifyCode(sendCaptchaCallback.voiceCaptcha);
        sendCaptchaCallback.activity.captchaManager.dismiss();
    }
}
