/*
 * Plays a video from a Uri through a MediaPlayer that renders onto this SurfaceView's holder, and
 * exposes MediaPlayerControl so an attached MediaController can drive it. openVideo only runs once
 * both a Uri and surfaceHolder are present. It replaces any existing player, registers the
 * listener objects held in fields and starts asynchronous preparation. Until isPrepared is true,
 * start and seekTo only record startWhenPrepared and seekWhenPrepared instead of calling the
 * player, and position queries return 0 or -1. Touch, trackball and key input show or hide the
 * controller, and media keys pause or resume playback.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.MediaController.MediaPlayerControl;

import java.io.IOException;

/**
 * Displays a video on a SurfaceView. Playback is controlled through an
 * attached MediaController.
 */
public class QueVideoView extends SurfaceView implements MediaPlayerControl {
    String TAG = "VideoView";
    private Uri videoUri;
    /**
     * Cached media length in milliseconds; -1 means unknown, and the value is reset whenever a new
     * video opens or the player is not prepared.
     */
    private int duration;

    /**
     * Cleared by openVideo; the playback methods and input handlers act on the player only while
     * it is true.
     */
    boolean isPrepared;

    int videoWidth, videoHeight;
    int surfaceWidth, surfaceHeight;

    Context context;
    MediaController mediaController;
    OnCompletionListener completionCallback;
    OnPreparedListener preparedCallback;
    int bufferPercentage;
    OnErrorListener errorCallback;
    /**
     * Set when start is called before the player is prepared; cleared by pause, by setVideoURI and
     * by a real start.
     */
    boolean startWhenPrepared;
    int seekWhenPrepared; // recording the seek position while
    // preparing

    SurfaceHolder surfaceHolder = null;
    /**
     * Null until openVideo creates a player, and null again after release or a failed open.
     */
    MediaPlayer mediaPlayer = null;

    public static interface SizeChangeListener {
        public void onSizeChanged();
    }

    SizeChangeListener sizeChangeListener;

    /**
     * Rewrites the current layout params, so the view must already have params, normally from
     * being added to a parent; with null params this line throws.
     */
    public void setLayoutSize(int withdth, int height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = withdth;
        setLayoutParams(layoutParams);
    }

    public void setMySizeChangeLinstener(QueVideoView.SizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public QueVideoView(Context context) {
        super(context);
        this.context = context;
        initVideoView();
    }

    public QueVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        initVideoView();
    }

    public QueVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initVideoView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only for UNSPECIFIED specs. For AT_MOST and EXACTLY
        // it takes the spec size, so a bounded view fills its slot whatever the video's aspect
        // ratio.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * Unlike getDefaultSize, AT_MOST here caps the wanted size instead of taking the limit. Size
     * 640 under AT_MOST 480 gives 480, under AT_MOST 800 gives 640, and EXACTLY 800 gives 800.
     */
    public int resolveSpec(int size, int measuredSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measuredSpec);
        int specSize =  View.MeasureSpec.getSize(measuredSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:

                result = size;
                break;

            case View.MeasureSpec.AT_MOST:

                result = Math.min(size, specSize);
                break;

            case View.MeasureSpec.EXACTLY:

                result = specSize;
                break;
        }
        return result;
    }

    private void initVideoView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        // Older platform versions need push buffers for a MediaPlayer display; newer versions pick
        // the type themselves and ignore this call.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // Focus lets onKeyDown receive media keys.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // A new source drops any start or seek queued for the previous one.
        startWhenPrepared = false;
        seekWhenPrepared = 0;
        openVideo();
        // The new video may have other dimensions, and onMeasure reads videoWidth and videoHeight.
        requestLayout();
        invalidate();
    }

    /**
     * Stops and frees the player but leaves surfaceHolder and the callbacks as they are, so a
     * later setVideoURI can open a fresh player.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    final void openVideo() {
        // Calling setVideoURI before a surface holder exists only stores the Uri; nothing is
        // opened yet.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }
        // Tell the music playback service to pause
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);

        // Only one player exists at a time: the old one is reset and released before a new one is
        // created.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            isPrepared = false;

            Log.v(TAG, "reset duration to -1 in openVideo");
            duration = -1;

            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            bufferPercentage = 0;
            mediaPlayer.setDataSource(context, videoUri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once, and the player is usable only after preparation completes, which is
            // why isPrepared was cleared above.
            mediaPlayer.prepareAsync();
            attachController();
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            onOpenFailed();
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + videoUri, ex);
            onOpenFailed();
        }
    }

    /**
     * Clears the field before releasing, so nothing else uses a freed player. The error callback
     * receives that already released instance with MEDIA_ERROR_UNKNOWN and extra 0, so it must not
     * call into it.
     */
    private void onOpenFailed() {
        MediaPlayer failed = mediaPlayer;
        mediaPlayer = null;
        if (failed != null) {
            failed.release();
        }
        if (errorCallback != null) {
            errorCallback.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * The old controller is hidden before it is replaced. The new one is wired up at once if a
     * player exists; otherwise openVideo wires it up later.
     */
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachController();
    }

    private void attachController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors the controller to the parent view when there is one, otherwise to this
            // surface.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            // The controller stays disabled until the video is prepared.
            mediaController.setEnabled(isPrepared);
        }
    }

    /**
     * Player and surface events go to these separate listener objects, each constructed with this
     * view; keeping them in fields means every player that openVideo creates gets the same
     * instances.
     */
    OnVideoSizeChangedListener videoSizeListener = new QueVideoSizeChangedListener(this);

    OnPreparedListener preparedListener = new QuePreparedListener(this);

    private OnCompletionListener completionListener = new QueCompletionListener(this);

    private OnErrorListener errorListener = new QueErrorListener(this);

    private OnBufferingUpdateListener bufferingListener = new QueBufferingUpdateListener(this);

    SurfaceHolder.Callback surfaceCallback = new QueSurfaceCallback(this);

    /**
     * Register a callback to be invoked when the media file is loaded and ready
     * to go.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnPreparedListener(OnPreparedListener l) {
        preparedCallback = l;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been
     * reached during playback.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnCompletionListener(OnCompletionListener l) {
        completionCallback = l;
    }

    /**
     * Register a callback to be invoked when an error occurs during playback or
     * setup.
     * 
     * @param l
     *            The callback that will be run
     */
    public void setOnErrorListener(OnErrorListener l) {
        errorCallback = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves the touch unconsumed, so after ACTION_DOWN no further events of
        // that gesture reach this view and a tap toggles the controller once.
        if (isPrepared && mediaPlayer != null && mediaController != null) {
            toggleController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isPrepared && mediaPlayer != null && mediaController != null) {
            toggleController();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys are never handled here and go straight to super.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isPrepared && isKeyCodeSupported && mediaPlayer != null && mediaController != null) {
            // Headset-hook and play/pause keys switch playback, show the controller on pause and
            // hide it on play, and are consumed.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                // Any other supported key just shows or hides the controller.
                toggleController();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // The following methods implement MediaPlayerControl. Most of these
    // methods (e.g. start(), pause() are all forwarded to the mediaPlayer
    // ////////////////////////////////////////////////////////////////////////////

    @Override
    public void start() {
        // Before preparation the call is remembered in startWhenPrepared instead of reaching the
        // player.
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.start();
            startWhenPrepared = false;
        } else {
            startWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && isPrepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        // Clearing the flag cancels a start that was queued before preparation.
        startWhenPrepared = false;
    }

    public void startPlayback() {
        start();
    }

    @Override
    public int getDuration() {
        // The first call after preparation asks the player and caches the answer, and later calls
        // return the cache while it is positive. For example, a 90-second clip caches 90000; a
        // zero or negative answer is not cached and is requested again next time.
        if (mediaPlayer != null && isPrepared) {
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        // Without a prepared player the cache is reset, so -1 is returned.
        duration = -1;
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && isPrepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    @Override
    public void seekTo(int msec) {
        // Before preparation the position is stored in seekWhenPrepared, and a later seek
        // overwrites an earlier one.
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && isPrepared ? mediaPlayer.isPlaying()
                : false;
    }

    @Override
    public int getBufferPercentage() {
        // Returns bufferPercentage as last stored; openVideo resets it to 0 for each new video.
        if (mediaPlayer != null) {
            return bufferPercentage;
        } else {
            return 0;
        }
    }

    /**
     * MediaController reads canPause and the two canSeek methods to enable its pause, rewind and
     * fast-forward buttons, and all three return false here.
     */
    @Override
    @Deprecated
    public boolean canPause() {
        return false;
    }

    @Override
    @Deprecated
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    @Deprecated
    public boolean canSeekForward() {
        return false;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    @Deprecated
    public int getAudioSessionId() {
        return 0;
    }
}
