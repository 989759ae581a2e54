package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Delayed tasks of the practice page, run on the main thread. cancel drops every task still
 * waiting, so nothing runs after the page is gone.
 */
public class PracticeTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
