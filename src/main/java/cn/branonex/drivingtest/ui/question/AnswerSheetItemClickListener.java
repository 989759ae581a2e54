package cn.branonex.drivingtest.ui.question;

import android.view.View;

/** A cell of the answer sheet: closes the sheet and opens that question's page. */
class AnswerSheetItemClickListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity.AnswerSheetItem item;
    private final int page;

    AnswerSheetItemClickListener(ExamRecordDetailPageActivity.AnswerSheetItem item, int page) {
        this.item = item;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ExamRecordDetailPageActivity activity = (ExamRecordDetailPageActivity) item.getButton().getContext();
        activity.answerSheetPopup.dismiss();
        activity.selectPage(page);
    }
}
