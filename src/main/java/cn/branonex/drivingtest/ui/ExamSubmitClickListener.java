package cn.branonex.drivingtest.ui;

import android.view.View;

/** "交卷" on the older exam's answer sheet: saves the paper and opens its result. */
class ExamSubmitClickListener implements View.OnClickListener {
    private final ExamActivity activity;

    ExamSubmitClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerSheet.dismiss();
        activity.finishExam();
    }
}
