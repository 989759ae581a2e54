package cn.branonex.drivingtest.widget.video.videolibrary;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Video view playing one URL with the platform MediaPlayer on a TextureView. Only one player
 * plays at a time (see {@link VideoPlayerManager}). It can go full screen over its activity;
 * {@link #backPress()} leaves full screen.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_IDLE = -1;
    public static final int STATE_PREPARING = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETE = 3;

    /** One of the STATE_ values; STATE_IDLE also after an error. */
    public int currentState = STATE_IDLE;

    protected String url;
    protected String title;
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int seekOnPrepared;

    private boolean fullscreen;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the video to play; stops any playback of a previous one. */
    public void setUp(String url, String title) {
        if (!TextUtils.equals(this.url, url)) {
            releaseVideo();
        }
        this.url = url;
        this.title = title;
        onSetUp();
    }

    /** Starts playing the set URL from startMs. */
    protected void startVideo(int startMs) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        releasePlayer();
        VideoPlayerManager.setCurrentPlayer(this);
        seekOnPrepared = startMs;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (seekOnPrepared > 0) {
                mp.seekTo(seekOnPrepared);
            }
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> setState(STATE_COMPLETE));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            releasePlayer();
            setState(STATE_IDLE);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            setState(STATE_PREPARING);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void pauseVideo() {
        if (mediaPlayer != null && currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        }
    }

    public void resumeVideo() {
        if (mediaPlayer != null && currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        }
    }

    /** Stops playback, frees the player and leaves full screen. */
    public void releaseVideo() {
        exitFullscreen();
        releasePlayer();
        VideoPlayerManager.clearCurrentPlayer(this);
        setState(STATE_IDLE);
    }

    /** Leaves full screen if shown there; returns whether the back press was used. */
    public boolean backPress() {
        if (fullscreen) {
            exitFullscreen();
            return true;
        }
        return false;
    }

    /** Playback position in milliseconds, 0 when nothing plays. */
    public int getCurrentPositionMs() {
        if (mediaPlayer != null && (currentState == STATE_PLAYING || currentState == STATE_PAUSED)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    protected void enterFullscreen() {
        Activity activity = findActivity();
        if (fullscreen || activity == null || !(getParent() instanceof ViewGroup)) {
            return;
        }
        normalParent = (ViewGroup) getParent();
        normalIndex = normalParent.indexOfChild(this);
        normalParams = getLayoutParams();
        normalParent.removeView(this);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        fullscreen = true;
        onStateChanged(currentState);
    }

    protected void exitFullscreen() {
        if (!fullscreen) {
            return;
        }
        fullscreen = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
        }
        Activity activity = findActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        onStateChanged(currentState);
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception ignored) {
                // already released
            }
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        currentState = state;
        onStateChanged(state);
    }

    /** Called after {@link #setUp}; subclasses show the title and cover. */
    protected void onSetUp() {
    }

    /** Called on every state change and full-screen switch; subclasses update their controls. */
    protected void onStateChanged(int state) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
