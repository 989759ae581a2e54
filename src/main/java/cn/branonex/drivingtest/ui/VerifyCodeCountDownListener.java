package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.MyCount;

/** The send button counts the seconds until a new code may be asked for, then offers it again. */
class VerifyCodeCountDownListener implements MyCount.OnCountListener {

    private final RequirementLoginWithCodeActivity activity;

    VerifyCodeCountDownListener(RequirementLoginWithCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(long total, long leave) {
        activity.sendCodeView.setText(leave / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        activity.sendCodeView.setText("获取验证码");
        activity.sendCodeView.setEnabled(true);
        activity.sendCodeView.setTextColor(activity.getResources().getColor(R.color.blue_normal));
    }
}
