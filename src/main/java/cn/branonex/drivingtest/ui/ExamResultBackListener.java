package cn.branonex.drivingtest.ui;

import android.view.View;

/** Closes the result. */
class ExamResultBackListener implements View.OnClickListener {
    private final ExamResultActivity activity;

    ExamResultBackListener(ExamResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
