/*
 * Runs video downloads in the background. Static helpers put start, stop and remove requests into
 * intents queued to this service, and onHandleWork turns each one into startTask, pauseTask or
 * removeTask. Each download is a DownloadState run on a fixed thread pool and tracked in two
 * SparseArrays keyed by video id: tasks holds the state objects and futures holds the live
 * submissions. Status changes are written to the database through DbAccessor and pushed out with
 * sendUpdate. While the service lives, it watches the Wi-Fi state and the download_only_wifi
 * preference, and pauses every submitted task when downloads must stop off Wi-Fi.
 */
package cn.branonex.drivingtest.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.app.SafesJobIntentService;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.download.DownloadState.Status;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class DownloadService extends SafesJobIntentService implements
        SharedPreferences.OnSharedPreferenceChangeListener {


  private static final String EXTRA_ID = "cn.branonex.drivingtest.download.extra.id";
  private static final String EXTRA_VIDEO_TOKEN = "cn.branonex.drivingtest.download.extra.video.token";
  private static final String EXTRA_URL = "cn.branonex.drivingtest.download.extra.url";
  private static final String EXTRA_SIZE = "cn.branonex.drivingtest.download.extra.size";

  private static final String ACTION_START = "cn.branonex.drivingtest.download.start";
  private static final String ACTION_STOP = "cn.branonex.drivingtest.download.stop";
  private static final String ACTION_REMOVE = "cn.branonex.drivingtest.download.remove";

  public static final String BROADCAST_ACTION = "cn.branonex.drivingtest.download.BROADCAST";
  public static final String BROADCAST_START_ACTION = "cn.branonex.drivingtest.download.BROADCAST.START";
  public static final String DATA_ACTION = "cn.branonex.drivingtest.download.DATA";

  private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  /**
   * Two threads per core plus one: on a 4-core device that is 9 downloads at once, and further
   * submissions wait in the executor's queue.
   */
  private static final int POOL_SIZE = CPU_COUNT * 2 + 1;

  /**
   * An id has an entry here only while its task is submitted and not paused or removed; startTask
   * submits only when no entry exists, which keeps one submission per id.
   */
  SparseArray<Future<Integer>> futures = new SparseArray<Future<Integer>>();
  SparseArray<DownloadState> tasks = new SparseArray<DownloadState>();
  ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);
  WifiStateReceiver wifiReceiver;
  SharedPreferences preferences;

  public static void removeDownload(Context context, int id) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_REMOVE);
    intent.putExtra(EXTRA_ID, id);
    // All three request helpers pass the same job id, 13, to enqueueWork.
    enqueueWork(context, DownloadService.class, 13, intent);
  }

  static void enqueueStart(Context context, int id, String url, long fileSize) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_START);
    intent.putExtra(EXTRA_ID, id);
    intent.putExtra(EXTRA_URL, url);
    intent.putExtra(EXTRA_SIZE, fileSize);
    enqueueWork(context, DownloadService.class, 13, intent);
  }

  public static void downloadVideo(Context context, Video video) {
    // Null input returns without touching the database or queuing work.
    if (video == null || context == null) {
      return;
    }
    DbAccessor db = JKApplication.instance().getDbAccessor();
    Video dbVideo = db.getVideo(video.getId());
    if (dbVideo != null) {
      // A video already Finished in the database is not downloaded again, an unfinished one is
      // reset to Wait, and an unknown one is inserted first.
      if (dbVideo.getStatus() == DownloadState.Status.Finished.getValue()) {
        return;
      }
      db.updateVideoStatus(video.getId(), DownloadState.Status.Wait.value);
    } else {
      ArrayList<Video> videos = new ArrayList<>();
      videos.add(video);
      db.insertVideos(videos);
    }
    video.setStatus(DownloadState.Status.Downloading.getValue());
    // Both id and filesize are parsed from strings; a non-numeric value throws
    // NumberFormatException before anything is queued, and a size of "1234.7" becomes 1234 after
    // the cast to long.
    enqueueStart(context, Integer.parseInt(video.getId()), video.getUrl(),
            (long) Double.parseDouble(video.getFilesize()));
  }

  public static void stopDownload(Context context, int id) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.setAction(ACTION_STOP);
    intent.putExtra(EXTRA_ID, id);
    enqueueWork(context, DownloadService.class, 13, intent);
  }

  /**
   * Returns null when no state exists for the id.
   */
  public DownloadState getTask(int id) {
    if (tasks.indexOfKey(id) >= 0) {
      return tasks.get(id);
    }
    return null;
  }

  /**
   * Cancels a running download with interruption and forgets both the future and the state, so a
   * later start builds a fresh DownloadState.
   */
  synchronized void removeTask(int id) {
    if (futures.indexOfKey(id) >= 0) {
      Future<Integer> f = futures.get(id);
      if (!f.isCancelled()) {
        f.cancel(true);
      }
      futures.remove(id);
    }
    tasks.remove(id);
  }

  synchronized void startTask(int id, String url, long fileSize) {
    DownloadState task;
    // A new id gets a fresh state in Wait, which is also recorded in the database.
    if (tasks.indexOfKey(id) < 0) {
      task = new DownloadState(this, id, url, fileSize, Status.Wait);
      JKApplication.instance().getDbAccessor()
              .updateVideoStatus(id + "", Status.Wait.getValue());
      tasks.put(id, task);
    } else {
      task = tasks.get(id);
      // An existing state is reset to Wait only from Error, None or Pause; any other status is
      // left as it is.
      if (task.getStatus() == Status.Error || task.getStatus() == Status.None
              || task.getStatus() == Status.Pause) {
        task.setStatus(Status.Wait);
      }
    }
    // If a future is already present, as for a second start of id 5 while it runs, nothing new is
    // submitted and only an update is sent.
    if (futures.indexOfKey(id) < 0) {
      futures.put(id, executor.submit(task));
    }
    task.sendUpdate();
  }

  synchronized void pauseTask(int id) {
    // Only a submitted task can be paused; with no future the call does nothing, not even a
    // database write.
    if (futures.indexOfKey(id) >= 0) {
      Future<Integer> f = futures.get(id);
      // cancel(true) interrupts the worker thread running the download.
      if (!f.isCancelled()) {
        f.cancel(true);
      }
      futures.remove(id);
      if (tasks.indexOfKey(id) >= 0) {
        JKApplication.instance().getDbAccessor()
        .updateVideoStatus(String.valueOf(id), Status.Pause.getValue());
        DownloadState ds = tasks.get(id);
        ds.setStatus(Status.Pause);
        ds.sendUpdate();
      }
    }
  }

  /**
   * Both methods lock the service, and the nested pauseTask call re-enters the same monitor, which
   * Java allows.
   */
  synchronized void pauseAllTasks() {
    // copy the ids first, pauseTask removes entries from futures
    List<Integer> tids = new ArrayList<Integer>();
    for (int i = 0; i < futures.size(); i++) {
      tids.add(futures.keyAt(i));
    }
    for (int id : tids) {
      pauseTask(id);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    wifiReceiver = new WifiStateReceiver();
    preferences = AppPrefs.getInstance().getPreferences();
    preferences.registerOnSharedPreferenceChangeListener(this);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
    registerReceiver(wifiReceiver, intentFilter);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    preferences.unregisterOnSharedPreferenceChangeListener(this);
    if (wifiReceiver != null) {
      unregisterReceiver(wifiReceiver);
    }
    // shutdown refuses new submissions but lets downloads already running continue.
    executor.shutdown();
  }

  @Override
  protected void onHandleWork(@NonNull Intent intent) {
    final String action = intent.getAction();
    // A missing id comes out as 0, and a missing size also as 0.
    int id = intent.getIntExtra(EXTRA_ID, 0);
    if (ACTION_START.equals(action)) {
      startTask(id, intent.getStringExtra(EXTRA_URL),
              intent.getLongExtra(EXTRA_SIZE, 0));
    } else if (ACTION_STOP.equals(action)) {
      pauseTask(id);
    } else if (ACTION_REMOVE.equals(action)) {
      removeTask(id);
    }
  }

  class WifiStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      final String action = intent.getAction();
      if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
        // Work is paused only when Wi-Fi switches to fully disabled and download_only_wifi is on,
        // which is the default when it is unset.
        if (intent.getExtras().getInt(WifiManager.EXTRA_WIFI_STATE) == WifiManager.WIFI_STATE_DISABLED) {
          if (AppPrefs.getInstance().getBoolean("download_only_wifi", true)) {
            pauseAllTasks();
          }
        }
      }

    }

  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                        String key) {
    // This fires on any preference change, but it acts only when download_only_wifi has just been
    // turned on and Wi-Fi is not connected at that moment.
    if ("download_only_wifi".equals(key)
            && AppPrefs.getInstance().getBoolean("download_only_wifi", true)) {
      if (!NetworkUtils.isWifiConnected(this)) {
        pauseAllTasks();
      }
    }
  }

}
