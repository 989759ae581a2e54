package cn.branonex.drivingtest.utils.processmonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Tells when the app as a whole goes to the background (its last visible screen stops) and comes
 * back to the foreground (a screen starts again), by following the screens started since the
 * monitor was created. One listener at a time; a new one replaces the previous.
 */
public class ProcessMonitor implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBackground();

        void onForeground();
    }

    private static ProcessMonitor instance;

    private Listener listener;
    /** Screens started since monitoring began and not stopped yet. */
    private final Set<Activity> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private boolean background;

    private ProcessMonitor(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public static synchronized ProcessMonitor getInstance() {
        if (instance == null) {
            instance = new ProcessMonitor(JKApplication.instance());
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started.add(activity);
        if (background) {
            background = false;
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started.remove(activity) && started.isEmpty() && !activity.isChangingConfigurations()) {
            background = true;
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
