package cn.branonex.drivingtest.widget.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The platform's VideoView with the play page's callbacks: start, pause, buffering and the
 * fullscreen switch, which the screen applies to its layout.
 */
public class LiveVideoView extends VideoView {

    public interface VideoViewCallback {
        void onScaleChange(boolean isFullscreen);

        void onStart(MediaPlayer mediaPlayer);

        void onPause(MediaPlayer mediaPlayer);

        void onBufferingStart(MediaPlayer mediaPlayer);

        void onBufferingEnd(MediaPlayer mediaPlayer);
    }

    private VideoViewCallback callback;
    private MediaController controller;
    private MediaPlayer mediaPlayer;
    private boolean fullscreen;
    private Uri source;

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferingStart(mp);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferingEnd(mp);
            }
            return false;
        });
    }

    public void setVideoViewCallback(VideoViewCallback callback) {
        this.callback = callback;
    }

    public void setMediaController(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            mediaPlayer = mp;
            listener.onPrepared(mp);
        });
    }

    @Override
    public void setVideoURI(Uri uri) {
        source = uri;
        super.setVideoURI(uri);
    }

    boolean hasSource() {
        return source != null;
    }

    @Override
    public void start() {
        super.start();
        if (callback != null) {
            callback.onStart(mediaPlayer);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (callback != null) {
            callback.onPause(mediaPlayer);
        }
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        if (callback != null) {
            callback.onScaleChange(fullscreen);
        }
    }

    /** Lets go of the player; stopPlayback then has nothing left to stop. */
    public void release() {
        callback = null;
        controller = null;
        suspend();
    }
}
