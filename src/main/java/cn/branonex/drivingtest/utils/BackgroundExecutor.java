package cn.branonex.drivingtest.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's background threads: a shared pool for independent work and one serial thread for
 * work that must run in order (answer records).
 */
public class BackgroundExecutor {

    private static final BackgroundExecutor INSTANCE = new BackgroundExecutor();

    private final ExecutorService pool;
    private final ExecutorService serial;

    private BackgroundExecutor() {
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        pool = Executors.newFixedThreadPool(cores, factory("bg-pool-"));
        serial = Executors.newSingleThreadExecutor(factory("bg-serial-"));
    }

    public static BackgroundExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /** Runs tasks one after another in submission order. */
    public void executeSerial(Runnable task) {
        serial.execute(task);
    }

    private static ThreadFactory factory(final String prefix) {
        final AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, prefix + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }
}
