package cn.branonex.drivingtest.startup.tasks;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.JkDialogManager;

import com.dratetia.support.config.OnlineConfig;

/**
 * Work done once per process when the splash screen opens: the prompt queue starts following the
 * page in front, and the online configuration starts loading so its switches are current when the
 * main screen reads them.
 */
public final class StartupInitializer {
    private static boolean initialized;

    private StartupInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        JkDialogManager.INSTANCE.startTracking(JKApplication.instance());
        OnlineConfig.getInstance();
    }
}
