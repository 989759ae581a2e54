package cn.branonex.drivingtest.ui;

import android.content.DialogInterface;

/** "知道了" of the older exam's too-many-wrong notice: the paper is handed in. */
class ExamSixWrongListener implements DialogInterface.OnClickListener {
    private final ExamActivity activity;

    ExamSixWrongListener(ExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishExam();
    }
}
