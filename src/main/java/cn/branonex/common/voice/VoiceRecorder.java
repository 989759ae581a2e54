package cn.branonex.common.voice;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The one voice player/recorder of the app's reply and topic screens. A screen stops the voice
 * that is playing when it leaves the foreground.
 */
public final class VoiceRecorder {
    private static final VoiceRecorder INSTANCE = new VoiceRecorder();

    private MediaPlayer player;
    private Context context;

    private VoiceRecorder() {
    }

    public static VoiceRecorder getInstance() {
        return INSTANCE;
    }

    /** A screen that records or plays voices sets the app context the recorder works in. */
    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stops and releases the voice that is playing, if any. */
    public synchronized void stopPlay() {
        MediaPlayer current = player;
        player = null;
        if (current == null) {
            return;
        }
        try {
            if (current.isPlaying()) {
                current.stop();
            }
        } catch (IllegalStateException ignored) {
            // A player that never finished preparing cannot be stopped; it is released below.
        }
        current.release();
    }
}
