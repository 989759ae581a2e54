package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs the older exam's delayed steps on the main thread. */
class ExamHandler extends Handler {
    ExamHandler() {
        super(Looper.getMainLooper());
    }
}
