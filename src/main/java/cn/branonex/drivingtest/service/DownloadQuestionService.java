package cn.branonex.drivingtest.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.utils.NetworkUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.BiConsumer;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Downloads the question bank of the chosen car type from the backend into the app's files. The
 * backend tells the current bank version and where to fetch it; a bank already at that version is
 * not fetched again. Progress goes out as the local broadcast ACTION_OFFLINE_STATUS (extras
 * "status": 1 downloading, 2 finished, 3 failed; "progress": 0 to 100), and a new bank is
 * announced with ACTION_QUESTION_UPDATE_SUCCESS.
 */
public class DownloadQuestionService extends Service {
    public static final String ACTION_OFFLINE_STATUS = "ACTION_OFFLINE_STATUS";
    public static final String ACTION_QUESTION_UPDATE_SUCCESS = "cn.branonex.drivingtest.ACTION_QUESTION_UPDATE_SUCCESS";
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_FAILED = 3;

    private static final String EXTRA_ONLY_WIFI = "only_wifi";
    private static final String EXTRA_SILENT = "silent";
    private static final String PREFS = "question_bank";
    private static final String KEY_VERSION = "version_";
    private static final String KEY_APP_VERSION = "app_version";
    private static final String BANK_DIR = "question_bank";

    private static volatile boolean downloading;

    /** The backend's question bank service. */
    public interface QuestionBankApi {
        /** Answers {"code":1,"data":{"version":N,"url":"https://..."}}. */
        @GET("https://api.example/question/bank/version")
        Call<JsonObject> getVersion(@Query("car_type") int carType);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int lastStartId;

    /**
     * Starts a download of the current car type's bank.
     *
     * @param onlyWifi nothing is fetched unless the device is on Wi-Fi
     * @param silent   no toasts about the outcome
     */
    public static void start(Context context, boolean onlyWifi, boolean silent) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadQuestionService.class);
        intent.putExtra(EXTRA_ONLY_WIFI, onlyWifi);
        intent.putExtra(EXTRA_SILENT, silent);
        context.startService(intent);
    }

    public static boolean isDownloading() {
        return downloading;
    }

    /** True when the stored banks were fetched by another version of the app. */
    public static boolean shouldReset() {
        Context context = appContext();
        if (context == null) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        return prefs.contains(KEY_APP_VERSION) && prefs.getLong(KEY_APP_VERSION, 0) != appVersion(context);
    }

    /** Forgets the stored banks, so the next start fetches the current ones. */
    public static void reset() {
        Context context = appContext();
        if (context == null) {
            return;
        }
        prefs(context).edit().clear().apply();
        File[] files = new File(context.getFilesDir(), BANK_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Version of the stored bank of the car type, 0 when none is stored. */
    public static int getLocalVersion(Context context, int carType) {
        return prefs(context).getInt(KEY_VERSION + carType, 0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean onlyWifi = intent != null && intent.getBooleanExtra(EXTRA_ONLY_WIFI, false);
        boolean silent = intent != null && intent.getBooleanExtra(EXTRA_SILENT, false);
        lastStartId = startId;
        if (downloading) {
            return START_NOT_STICKY;
        }
        if (!NetworkUtils.isNetworkAvailable(this) || (onlyWifi && !NetworkUtils.isWifi(this))) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloading = true;
        new Thread(() -> {
            try {
                run(silent);
            } finally {
                downloading = false;
                mainHandler.post(() -> {
                    if (!downloading) {
                        stopSelf(lastStartId);
                    }
                });
            }
        }, "question-bank").start();
        return START_NOT_STICKY;
    }

    private void run(boolean silent) {
        int carType = AppPrefs.getCommonPref().getCarType();
        try {
            JsonObject body = ApiServiceFactory.create(QuestionBankApi.class).getVersion(carType).execute().body();
            JsonObject data = body == null || !body.has("data") || !body.get("data").isJsonObject()
                    ? null : body.getAsJsonObject("data");
            JsonElement version = data == null ? null : data.get("version");
            JsonElement url = data == null ? null : data.get("url");
            if (version == null) {
                throw new IOException("no bank version for car type " + carType);
            }
            int remoteVersion = version.getAsInt();
            if (remoteVersion <= getLocalVersion(this, carType)) {
                sendStatus(STATUS_FINISHED, 100);
                return;
            }
            if (url == null || TextUtils.isEmpty(url.getAsString())) {
                throw new IOException("no bank address for car type " + carType);
            }
            sendStatus(STATUS_DOWNLOADING, 0);
            fetch(url.getAsString(), bankFile(carType));
            prefs(this).edit()
                    .putInt(KEY_VERSION + carType, remoteVersion)
                    .putLong(KEY_APP_VERSION, appVersion(this))
                    .apply();
            sendStatus(STATUS_FINISHED, 100);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_QUESTION_UPDATE_SUCCESS));
            if (!silent) {
                mainHandler.post(() -> ToastUtils2.show("题库已更新"));
            }
        } catch (IOException | RuntimeException e) {
            sendStatus(STATUS_FAILED, 0);
            if (!silent) {
                mainHandler.post(() -> ToastUtils2.show("题库下载失败，请稍后重试"));
            }
        }
    }

    private void fetch(String url, File target) throws IOException {
        fetch(url, target, (progress, total) -> {
            if (progress != 0) {
                sendStatus(STATUS_DOWNLOADING, progress);
            }
        });
    }

    /** Downloads the url into the file (through a ".part" file); each new percent goes to the listener with the size (0 or less when unknown). */
    static void fetch(String url, File target, BiConsumer<Integer, Long> onPercent) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = ApiServiceFactory.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            File partial = new File(target.getPath() + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                byte[] buffer = new byte[16 * 1024];
                long read = 0;
                int lastProgress = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    read += n;
                    int progress = total > 0 ? (int) (read * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        onPercent.accept(progress, total);
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("cannot replace " + target);
            }
            if (!partial.renameTo(target)) {
                throw new IOException("cannot move " + partial);
            }
        }
    }

    private File bankFile(int carType) {
        File dir = new File(getFilesDir(), BANK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "bank_" + carType + ".db");
    }

    private void sendStatus(int status, int progress) {
        Intent intent = new Intent(ACTION_OFFLINE_STATUS);
        intent.putExtra("status", status);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Context appContext() {
        return cn.branonex.drivingtest.app.JKApplication.getAppContext();
    }

    private static long appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
