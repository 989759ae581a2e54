package cn.branonex.drivingtest.ui;

import android.view.View;

/** The record list's random-practice tab. */
class RandomRecordTabListener implements View.OnClickListener {
    private final ExamRecordListActivity activity;

    RandomRecordTabListener(ExamRecordListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadRecords(258);
    }
}
