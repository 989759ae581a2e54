package cn.branonex.drivingtest.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.BaseData;
import cn.branonex.drivingtest.utils.MyCount;
import cn.branonex.drivingtest.utils.ToastUtils;

/**
 * The sign-in code was sent: the send button waits out the code's interval (kept across visits), or
 * the refusal is told.
 */
class VerifyCodeListener implements Response.Listener<BaseData>, Response.ErrorListener {

    private final RequirementLoginWithCodeActivity activity;
    private final boolean voice;

    VerifyCodeListener(RequirementLoginWithCodeActivity activity, boolean voice) {
        this.activity = activity;
        this.voice = voice;
    }

    @Override
    public void onResponse(BaseData response) {
        if (response == null || response.getCode() != 0) {
            ToastUtils.show(activity, response != null && response.getMsg() != null ? response.getMsg() : "验证码发送失败");
            return;
        }
        ToastUtils.show(activity, voice ? "请留意来电" : "验证码已发送");
        AppPrefs.getUserPrefs().putLong("tag_getmsg_start_time", System.currentTimeMillis());
        activity.sendCodeView.setEnabled(false);
        activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.font_gray));
        activity.countDown = new MyCount(activity.codeIntervalMillis, activity.countDownInterval);
        activity.countDown.setOnCountListener(activity.countDownListener);
        activity.countDown.start();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ToastUtils.show(activity, "网络错误，请稍后重试");
    }
}
