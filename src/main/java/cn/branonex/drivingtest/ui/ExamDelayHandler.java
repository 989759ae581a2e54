package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs the older record review's delayed steps on the main thread. */
class ExamDelayHandler extends Handler {
    ExamDelayHandler() {
        super(Looper.getMainLooper());
    }
}
