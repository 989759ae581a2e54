package cn.branonex.drivingtest.ui.exam;

import android.view.View;

import cn.branonex.drivingtest.utils.LoginUtils;

/** "登录" of a guest's place: opens the sign-in. */
class LoginClickListener implements View.OnClickListener {
    private final ExamResultChartsActivity activity;

    LoginClickListener(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginUtils.checkLogin(activity);
    }
}
