package cn.branonex.drivingtest.ui;

import android.view.View;

/** The area under the older record review's answer grid closes the grid. */
class ExamDetailPopupListener implements View.OnClickListener {
    private final ExamRecordDetailPageActivity activity;

    ExamDetailPopupListener(ExamRecordDetailPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.popupWindow.dismiss();
    }
}
