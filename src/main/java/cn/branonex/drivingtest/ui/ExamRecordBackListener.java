package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.view.View;

/** The back button of the record list: leaves it. */
class ExamRecordBackListener implements View.OnClickListener {
    private final Activity activity;

    ExamRecordBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
