package cn.branonex.drivingtest.ui.question;

import android.view.Gravity;
import android.view.View;

/** Opens the exam record's answer sheet with its right, wrong and unanswered counts. */
class AnswerSheetOpenListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity activity;

    AnswerSheetOpenListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.updateStatistics();
        activity.sheetAdapter.notifyDataSetChanged();
        activity.answerSheetPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
