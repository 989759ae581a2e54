package cn.branonex.drivingtest.ui;

import android.view.View;

/** Closes the older record pages. */
class ExamRecordPageBackListener implements View.OnClickListener {
    private final ExamRecordPageActivity activity;

    ExamRecordPageBackListener(ExamRecordPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
