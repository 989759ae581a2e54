package app.module.core;

import android.content.Context;

import com.dratetia.support.config.OnlineConfig;

/**
 * Starts the app's shared modules once per process, right after the network is set up at launch:
 * the remote configuration begins loading then, so its values are there when screens read them.
 */
public final class ModuleInitializer {

    private static final ModuleInitializer INSTANCE = new ModuleInitializer();

    private boolean initialized;

    private ModuleInitializer() {
    }

    public static ModuleInitializer getInstance() {
        return INSTANCE;
    }

    /** Runs once; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        OnlineConfig.getInstance();
    }
}
