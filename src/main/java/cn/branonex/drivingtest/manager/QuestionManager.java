package cn.branonex.drivingtest.manager;

import org.greenrobot.eventbus.EventBus;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.event.ReloadDataEvent;

/**
 * Gets the question database ready once per process: it is opened off the main thread (on the
 * first run that creates it and loads the bundled question bank). While that runs the app's
 * mIsDatabaseUpdating flag is set; afterwards a ReloadDataEvent tells the screens to reload.
 */
public class QuestionManager {
    private static QuestionManager instance;

    private boolean started;

    public static synchronized QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    /** Opens the database in the background (once). */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        final JKApplication app = JKApplication.instance();
        app.mIsDatabaseUpdating = true;
        Thread thread = new Thread(() -> {
            try {
                app.getDbAccessor();
            } finally {
                app.mIsDatabaseUpdating = false;
                EventBus.getDefault().post(new ReloadDataEvent());
            }
        }, "question-db");
        thread.start();
    }

    /** Makes sure the database is (being) opened before the main screen reads it. */
    public void prepare() {
        start();
    }
}
