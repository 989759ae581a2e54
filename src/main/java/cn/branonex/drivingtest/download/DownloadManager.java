package cn.branonex.drivingtest.download;

import android.content.Context;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * The downloads the download manage screen's service ({@link ADService}) runs, by video id, two at
 * a time; each reports to the receiver set. A task added waiting or downloading starts; one added
 * paused, failed or finished is only known.
 */
public final class DownloadManager {

    private static DownloadManager instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Map<Integer, DownloadState> tasks = new LinkedHashMap<>();
    private final Map<Integer, Future<Integer>> futures = new LinkedHashMap<>();
    private ResultReceiver receiver;

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Where the tasks report their changes from now on. */
    public synchronized void setReceiver(ResultReceiver receiver) {
        this.receiver = receiver;
        for (DownloadState task : tasks.values()) {
            task.setReceiver(receiver);
        }
    }

    public synchronized void addTask(Context context, int id, String url, long fileSizeKb, int status) {
        DownloadState task = new DownloadState(context, id, url, fileSizeKb, DownloadState.Status.of(status));
        task.setReceiver(receiver);
        tasks.put(id, task);
        if (task.getStatus() == DownloadState.Status.Wait || task.getStatus() == DownloadState.Status.Downloading) {
            start(id);
        }
    }

    /** Starts (again) a known task that is not running. */
    public synchronized void start(int id) {
        DownloadState task = tasks.get(id);
        Future<Integer> running = futures.get(id);
        if (task == null || (running != null && !running.isDone())) {
            return;
        }
        task.setStatus(DownloadState.Status.Wait);
        futures.put(id, executor.submit(task));
    }

    /** Stops a running task where it is. */
    public synchronized void pause(int id) {
        Future<Integer> running = futures.remove(id);
        DownloadState task = tasks.get(id);
        if (running != null && !running.isDone() && task != null) {
            task.setStatus(DownloadState.Status.Pause);
            running.cancel(true);
            JKApplication.instance().getDbAccessor().updateVideoStatus(String.valueOf(id), DownloadState.Status.Pause.getValue());
            task.sendUpdate();
        }
    }

    public synchronized void pauseAll() {
        for (Integer id : new ArrayList<>(futures.keySet())) {
            pause(id);
        }
    }

    public synchronized boolean containsTask(int id) {
        return tasks.containsKey(id);
    }

    /** The task's state value, or -1 for a task not known. */
    public synchronized int getTaskStatus(int id) {
        DownloadState task = tasks.get(id);
        return task == null ? -1 : task.getStatus().getValue();
    }

    public synchronized boolean hasRunningTasks() {
        for (Future<Integer> future : futures.values()) {
            if (!future.isDone()) {
                return true;
            }
        }
        return false;
    }

    /** Stops every task and forgets them; the next getInstance() starts a new manager. */
    public void release() {
        synchronized (DownloadManager.class) {
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }
}
