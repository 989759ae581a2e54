package cn.branonex.drivingtest.ui.bbs.forum.voice;

import android.content.Context;
import android.media.MediaPlayer;

/** The one player of the forum's voice clips: a page that leaves the front stops what it plays. */
public final class VoicePlayHelper {
    private static VoicePlayHelper instance;

    private MediaPlayer player;

    private VoicePlayHelper() {
    }

    public static synchronized VoicePlayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayHelper();
        }
        return instance;
    }

    /** Stops and releases the clip being played, if any. */
    public synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
