package com.dratetia.support.cldata.cache;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs the services' callbacks on the main thread. */
public class AndroidExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
