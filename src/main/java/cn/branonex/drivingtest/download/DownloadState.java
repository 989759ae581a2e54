package cn.branonex.drivingtest.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dratetia.support.network.ApiServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.utils.StorageUtils;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One video download: fetches the address into the download folder (the file named by the
 * address's last part), keeps its state in the download table and reports each change of state or
 * percent, as a local broadcast ({@link DownloadService#BROADCAST_ACTION}) and to the result
 * receiver given (result code = the state's value). A download cancelled with its thread
 * interrupted stops where it is.
 */
public class DownloadState implements Callable<Integer> {

    /** The states of a download; the values are the ones stored and sent. */
    public enum Status {
        None(0), Wait(227), Downloading(225), Pause(226), Error(232), Finished(200);

        public final int value;

        Status(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The state of a stored value; an unknown one is None. */
        public static Status of(int value) {
            for (Status status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return None;
        }
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final int id;
    private final String url;
    private final long fileSizeKb;
    private volatile Status status;
    private volatile int progress;
    private ResultReceiver receiver;

    public DownloadState(Context context, int id, String url, long fileSizeKb, Status status) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.url = url;
        this.fileSizeKb = fileSizeKb;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    /** Where the changes are also reported (result code = state value, with id and percent). */
    public void setReceiver(ResultReceiver receiver) {
        this.receiver = receiver;
    }

    /** The file the video is saved to. */
    public File getFile() {
        return new File(StorageUtils.getDownloadDir(context), new File(Uri.parse(url).getPath()).getName());
    }

    @Override
    public Integer call() {
        DbAccessor db = JKApplication.instance().getDbAccessor();
        String key = String.valueOf(id);
        status = Status.Downloading;
        db.updateVideoStatus(key, status.value);
        sendUpdate();
        Request request = new Request.Builder().url(url).build();
        try (Response response = ApiServiceFactory.client().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength() > 0 ? body.contentLength() : fileSizeKb * 1024;
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(getFile())) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (Thread.currentThread().isInterrupted()) {
                        return status.value;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) Math.min(99, done * 100 / total) : 0;
                    if (percent != progress) {
                        progress = percent;
                        db.updateVideoProgress(key, percent);
                        sendUpdate();
                    }
                }
            }
            progress = 100;
            status = Status.Finished;
            db.updateVideoProgress(key, progress);
        } catch (InterruptedIOException e) {
            return status.value;
        } catch (IOException e) {
            if (Thread.currentThread().isInterrupted()) {
                return status.value;
            }
            status = Status.Error;
        }
        db.updateVideoStatus(key, status.value);
        sendUpdate();
        return status.value;
    }

    /** Reports the current state and percent. */
    public void sendUpdate() {
        Bundle data = new Bundle();
        data.putInt("video.download_id", id);
        data.putInt("video.download_progress", progress);
        data.putSerializable("video.download_status", status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DownloadService.BROADCAST_ACTION)
                .putExtra(DownloadService.DATA_ACTION, data));
        final ResultReceiver target = receiver;
        if (target != null) {
            final Bundle result = new Bundle();
            result.putInt("ad.download_id", id);
            result.putInt("ad.download_progress", progress);
            final int code = status.value;
            // handed over on the main thread, where the receiving screen's views live
            MAIN.post(() -> target.send(code, result));
        }
    }
}
