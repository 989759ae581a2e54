package cn.branonex.drivingtest.ui.pkgame;

import android.os.Handler;
import android.os.Looper;

/**
 * Polls the room status: schedule() queues one run of the task after {@link #POLL_MILLIS},
 * replacing any run still queued. The task itself calls schedule() again to keep polling.
 */
public class RoomStatusTimer {

    public static final long POLL_MILLIS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable task;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (task != null) {
                task.run();
            }
        }
    };

    public void setTask(Runnable task) {
        this.task = task;
    }

    public void schedule() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, POLL_MILLIS);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
