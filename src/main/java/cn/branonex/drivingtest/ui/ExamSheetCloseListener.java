package cn.branonex.drivingtest.ui;

import android.view.View;

/** The dim area around the older exam's answer sheet closes it. */
class ExamSheetCloseListener implements View.OnClickListener {
    private final ExamActivity activity;

    ExamSheetCloseListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerSheet.dismiss();
    }
}
