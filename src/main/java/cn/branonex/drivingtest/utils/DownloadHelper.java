package cn.branonex.drivingtest.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.dratetia.support.network.ApiServiceFactory;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.branonex.drivingtest.widget.baojia.RoundProgressBar;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The web screen's side of the app downloads a page starts (the download itself runs in the
 * download service): which download each page started, and the round progress badge that
 * follows the latest one while the user stays on the page. The progress is read from the size of
 * the service's partial file against the size the server announces; the badge hides once the
 * file is complete.
 */
public class DownloadHelper {

    static final long POLL_MS = 500L;

    private final RoundProgressBar progressBar;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Download address by the page that started it, in start order. */
    private final Map<String, String> records = new LinkedHashMap<>();
    private String following;
    private volatile long total = -1;
    private long startedAt;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            if (following == null || progressBar == null) {
                return;
            }
            File target = targetFile(progressBar.getContext(), following);
            File partial = new File(target.getPath() + ".part");
            if (target.exists() && !partial.exists() && target.lastModified() >= startedAt) {
                progressBar.setProgress(progressBar.getMax());
                stop();
                return;
            }
            if (partial.exists() && total > 0) {
                progressBar.setProgress((int) Math.min(progressBar.getMax(), partial.length() * progressBar.getMax() / total));
            }
            main.postDelayed(this, POLL_MS);
        }
    };

    public DownloadHelper(RoundProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /** Notes that {@code pageUrl} started downloading {@code downloadUrl} and follows its progress. */
    public void addDownloadRecord(String pageUrl, String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl)) {
            return;
        }
        records.put(pageUrl, downloadUrl);
        following = downloadUrl;
        total = -1;
        // File times have second precision on some file systems.
        startedAt = System.currentTimeMillis() / 1000 * 1000;
        requestSize(downloadUrl);
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
        main.removeCallbacks(poll);
        main.postDelayed(poll, POLL_MS);
    }

    public boolean isRunning() {
        return following != null;
    }

    public boolean isDownloading() {
        return isRunning();
    }

    /** Stops following (the download goes on in the service) and hides the badge. */
    public void stop() {
        main.removeCallbacks(poll);
        following = null;
        records.clear();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void cancelDownload() {
        stop();
    }

    private void requestSize(final String url) {
        Request request;
        try {
            request = new Request.Builder().url(url).head().build();
        } catch (IllegalArgumentException e) {
            return;
        }
        ApiServiceFactory.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                String length = response.header("Content-Length");
                response.close();
                if (url.equals(following)) {
                    total = ContentUtils.toLong(length);
                }
            }
        });
    }

    /** Where the download service saves the file of {@code url}. */
    static File targetFile(Context context, String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name)) {
            name = "download";
        }
        if (!name.endsWith(".apk")) {
            name = name + ".apk";
        }
        return new File(new File(dir, "apk"), name);
    }
}
