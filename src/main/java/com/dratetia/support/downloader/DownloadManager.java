package com.dratetia.support.downloader;

import android.os.Handler;
import android.os.Looper;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.callback.DownloadCallback;
import com.dratetia.support.network.ApiServiceFactory;

import cn.branonex.drivingtest.app.JKApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads files (pictures to save, packages) into the app's cache, one file per URL named by
 * the URL's MD5, so a URL fetched once is found again with {@link #getCachedFile}. A file is
 * written under a temporary name and renamed when complete.
 */
public final class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    private DownloadManager() {
    }

    private static File cacheDir() {
        File dir = new File(JKApplication.instance().getCacheDir(), "downloader");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The completed download of the URL, or null if it was never fetched. */
    public File getCachedFile(String url) {
        if (url == null) {
            return null;
        }
        File file = new File(cacheDir(), md5(url));
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /** Fetches the URL unless cached; the callback runs on the main thread. */
    public void download(final String url, final DownloadCallback callback) {
        final DownloadInfo info = new DownloadInfo();
        File cached = getCachedFile(url);
        if (cached != null) {
            mainHandler.post(() -> callback.onDownloadingCompleted(info, cached));
            return;
        }
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            mainHandler.post(() -> callback.onDownloadingFailed(info, new DownloadException("bad url", 0, e)));
            return;
        }
        ApiServiceFactory.client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onDownloadingFailed(info, new DownloadException(e.getMessage(), 0, e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        final int code = response.code();
                        mainHandler.post(() -> callback.onDownloadingFailed(info,
                                new DownloadException("HTTP " + code, code, null)));
                        return;
                    }
                    final File file = new File(cacheDir(), md5(url));
                    File temp = File.createTempFile(md5(url) + ".dl", ".tmp", cacheDir());
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                    if (!temp.renameTo(file)) {
                        throw new IOException("cannot store " + file);
                    }
                    mainHandler.post(() -> callback.onDownloadingCompleted(info, file));
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onDownloadingFailed(info, new DownloadException(e.getMessage(), 0, e)));
                }
            }
        });
    }
}
