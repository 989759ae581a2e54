package cn.branonex.drivingtest.ui;

import android.view.View;

/** Leaves the older exam; with questions answered the screen asks first. */
class ExamCancelClickListener implements View.OnClickListener {
    private final ExamActivity activity;

    ExamCancelClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
