package cn.branonex.drivingtest.ui.exam;

import android.os.Handler;
import android.os.Message;

/** The rankings screen's handler: it takes no messages of its own. */
class HandlerCallback implements Handler.Callback {
    private final ExamResultChartsActivity activity;

    HandlerCallback(ExamResultChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }
}
