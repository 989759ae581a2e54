package cn.branonex.drivingtest.ui;

import android.view.View;

/** Closes the older record review. */
class ExamDetailBackListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity activity;

    ExamDetailBackListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
