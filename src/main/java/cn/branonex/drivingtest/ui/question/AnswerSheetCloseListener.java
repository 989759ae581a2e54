package cn.branonex.drivingtest.ui.question;

import android.view.View;

/** Closes the exam record's answer sheet. */
class AnswerSheetCloseListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity activity;

    AnswerSheetCloseListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.answerSheetPopup.dismiss();
    }
}
