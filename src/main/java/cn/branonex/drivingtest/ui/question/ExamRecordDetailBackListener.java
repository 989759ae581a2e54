package cn.branonex.drivingtest.ui.question;

import android.app.Activity;
import android.view.View;

/** The title's back button: closes the exam record's pages. */
class ExamRecordDetailBackListener implements View.OnClickListener {
    private final Activity activity;

    ExamRecordDetailBackListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
