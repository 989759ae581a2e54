package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** "是" gives the older exam up and closes it; "否" keeps answering. */
class ExamAbandonConfirmListener implements DialogInterface.OnClickListener {
    private final ExamActivity activity;

    ExamAbandonConfirmListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.finishWithoutConfirm();
        }
    }
}
