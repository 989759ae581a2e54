package cn.branonex.drivingtest.ui;

import android.view.Gravity;
import android.view.View;

/** Opens the older exam's answer sheet, or closes it when open. */
class ExamToggleClickListener implements View.OnClickListener {
    private final ExamActivity activity;

    ExamToggleClickListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.answerSheet.isShowing()) {
            activity.answerSheet.dismiss();
        } else {
            activity.answerSheet.showAtLocation(v.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }
}
