package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Looper;

/** Runs the random practice page's delayed tasks (moving on after a right answer) on the main thread. */
public class RandomPracticeHandler extends Handler {

    public RandomPracticeHandler() {
        super(Looper.getMainLooper());
    }
}
