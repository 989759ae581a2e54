package cn.branonex.drivingtest.ui.question;

import android.view.View;

/** The title's back button of the exam records: leaves them. */
class ExamRecordBackListener implements View.OnClickListener {
    private final ExamRecordPageActivity activity;

    ExamRecordBackListener(ExamRecordPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
