package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.utils.LoginUtils;

/** A guest's name or avatar on the record list: opens the sign-in. */
class LoginClickListener implements View.OnClickListener {
    private final ExamRecordsActivity activity;

    LoginClickListener(ExamRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LoginUtils.checkLogin(activity);
    }
}
