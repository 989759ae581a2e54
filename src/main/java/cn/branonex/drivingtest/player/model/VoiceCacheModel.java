package cn.branonex.drivingtest.player.model;

import android.content.Context;
import android.text.TextUtils;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dratetia.support.network.ApiServiceFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.DownloadProgressEvent;
import cn.branonex.drivingtest.utils.BackgroundExecutor;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The downloaded voices of the light-exam voice systems. Each system's voice files are kept in
 * their own folder, files/voice_cache/&lt;systemId&gt;, of the app's private storage.
 */
public class VoiceCacheModel {
    private static final String CACHE_DIR = "voice_cache";

    private final File root;

    private VoiceCacheModel(File root) {
        this.root = root;
    }

    public static VoiceCacheModel create() {
        Context context = JKApplication.getAppContext();
        return new VoiceCacheModel(context == null ? null : new File(context.getFilesDir(), CACHE_DIR));
    }

    /** The folder of a system's voices; null for an empty or unsafe id. */
    private File getSystemDir(String systemId) {
        if (root == null || TextUtils.isEmpty(systemId) || !systemId.matches("[A-Za-z0-9_-]+")) {
            return null;
        }
        return new File(root, systemId);
    }

    /** Told on the main thread whether a system's voices were all downloaded. */
    public interface SystemCallback {
        void onResult(boolean success);
    }

    /**
     * Downloads the system's details and each of its voices into its folder, in the background,
     * announcing the progress (0 to 100) as a {@link DownloadProgressEvent} after each voice. The
     * details are kept beside the voices as detail.json; a failure leaves no folder behind.
     */
    public void getSystemDetail(final String systemId, final SystemCallback callback) {
        final File dir = getSystemDir(systemId);
        BackgroundExecutor.getInstance().execute(() -> {
            boolean ok = dir != null && download(systemId, dir);
            if (!ok && dir != null) {
                delete(dir);
            }
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onResult(ok));
            }
        });
    }

    private static boolean download(String systemId, File dir) {
        try {
            HttpUrl url = HttpUrl.get(ApiClient.BASE_URL + "driving/light/system_detail").newBuilder()
                    .addQueryParameter("system_id", systemId).build();
            String body = fetch(url);
            JsonObject answer = body == null ? null : JsonParser.parseString(body).getAsJsonObject();
            if (answer == null || !answer.has("data") || !answer.get("data").isJsonObject()) {
                return false;
            }
            JsonArray voices = answer.getAsJsonObject("data").getAsJsonArray("voices");
            if (voices == null || voices.size() == 0 || !(dir.isDirectory() || dir.mkdirs())) {
                return false;
            }
            for (int i = 0; i < voices.size(); i++) {
                JsonElement voiceUrl = voices.get(i).getAsJsonObject().get("url");
                HttpUrl voice = voiceUrl == null ? null : HttpUrl.parse(voiceUrl.getAsString());
                byte[] bytes = voice == null ? null : fetchBytes(voice);
                if (bytes == null) {
                    return false;
                }
                write(new File(dir, i + ".mp3"), bytes);
                EventBus.getDefault().post(new DownloadProgressEvent(systemId, (i + 1) * 100 / voices.size()));
            }
            write(new File(dir, "detail.json"), answer.getAsJsonObject("data").toString().getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private static String fetch(HttpUrl url) throws IOException {
        byte[] bytes = fetchBytes(url);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static byte[] fetchBytes(HttpUrl url) throws IOException {
        try (Response response = ApiServiceFactory.client().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
        }
    }

    private static void write(File file, byte[] bytes) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
    }

    /** The downloaded details of the system (its name and voices), or null before a download. */
    public JsonObject getDetail(String systemId) {
        File dir = getSystemDir(systemId);
        File detail = dir == null ? null : new File(dir, "detail.json");
        if (detail == null || !detail.isFile()) {
            return null;
        }
        try {
            return JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(detail.toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Whether the voices of the system have been downloaded (its folder holds at least one file). */
    public boolean hasCache(String systemId) {
        File dir = getSystemDir(systemId);
        if (dir == null || !dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        return files != null && files.length > 0;
    }
}
