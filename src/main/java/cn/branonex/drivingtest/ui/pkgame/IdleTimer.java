package cn.branonex.drivingtest.ui.pkgame;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot idle timeout on the main thread. start() (re)arms it; when no restart comes within
 * {@link #IDLE_MILLIS} the listener is told once. The result screen restarts it after each tick.
 */
public class IdleTimer {

    /** How long the result screen waits for a room message before asking the server again. */
    public static final long IDLE_MILLIS = 3000L;

    public interface OnIdleListener {
        void onIdle();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnIdleListener listener;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onIdle();
            }
        }
    };

    public void setListener(OnIdleListener listener) {
        this.listener = listener;
    }

    /** Arms the timer; a pending timeout is dropped first, so only the latest start counts. */
    public void start() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, IDLE_MILLIS);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
    }
}
