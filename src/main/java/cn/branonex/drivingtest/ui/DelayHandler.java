package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs the question pages' delayed tasks (moving on after a right answer) on the main thread. */
public class DelayHandler extends Handler {
    public DelayHandler() {
        super(Looper.getMainLooper());
    }
}
