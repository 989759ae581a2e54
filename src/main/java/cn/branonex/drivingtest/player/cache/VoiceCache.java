package cn.branonex.drivingtest.player.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import cn.branonex.drivingtest.player.impl.IFileCache;
import cn.branonex.drivingtest.player.impl.IReadAble;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Disk cache of the voice files of readables. A readable's content is the URL (or local path) of
 * its audio; a URL is downloaded once into the app's cache folder, named after the URL's hash and
 * keeping its suffix (".mp3" files go to the MP3 reader, others to the PCM reader).
 */
public class VoiceCache implements IFileCache {

    private final File dir;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public VoiceCache(Context context) {
        dir = new File(context.getCacheDir(), "voice");
    }

    public boolean hasCache(IReadAble readAble) {
        File file = getCache(readAble);
        return file != null && file.isFile() && file.length() > 0;
    }

    /** The file holding the readable's audio (it may not exist yet), or null without content. */
    public File getCache(IReadAble readAble) {
        String content = readAble == null ? null : readAble.getCacheContent();
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        if (!isRemote(content)) {
            return new File(content);
        }
        String path = content;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        String suffix = dot > path.lastIndexOf('/') ? path.substring(dot) : ".pcm";
        return new File(dir, md5(content) + suffix);
    }

    /** Downloads the readable's audio; the callback runs on the main thread. */
    public void cacheFile(IReadAble readAble, final FileCacheCallBack callBack) {
        final File target = getCache(readAble);
        if (target == null) {
            post(() -> callBack.cacheError("no voice content"));
            return;
        }
        if (hasCache(readAble)) {
            post(callBack::completeCache);
            return;
        }
        if (!isRemote(readAble.getCacheContent())) {
            post(() -> callBack.cacheError("voice file not found"));
            return;
        }
        Request request = new Request.Builder().url(readAble.getCacheContent()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callBack.cacheError("download failed: " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        post(() -> callBack.cacheError("download failed: " + response.code()));
                        return;
                    }
                    write(response.body().byteStream(), target);
                    post(callBack::completeCache);
                } catch (IOException e) {
                    post(() -> callBack.cacheError("save failed: " + e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void write(InputStream in, File target) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File tmp = new File(target.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        if (!tmp.renameTo(target)) {
            tmp.delete();
            throw new IOException("cannot move " + tmp);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static boolean isRemote(String content) {
        return content.startsWith("http://") || content.startsWith("https://");
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(text.hashCode());
        }
    }
}
