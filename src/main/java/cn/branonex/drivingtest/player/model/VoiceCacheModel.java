package cn.branonex.drivingtest.player.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

import cn.branonex.drivingtest.app.JKApplication;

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
