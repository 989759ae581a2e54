package cn.branonex.drivingtest.ui;

import android.view.View;

/** The record list's mock-exam tab. */
class ExamRecordTabListener implements View.OnClickListener {
    private final ExamRecordListActivity activity;

    ExamRecordTabListener(ExamRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadRecords(257);
    }
}
