package cn.branonex.drivingtest.widget.newvideo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.drivingtest.widget.video.videolibrary.VideoPlayerStandard;

/**
 * The app's video player: plays an article's video in its page, or plays a feed item's video over
 * the item's thumbnail ({@link #play}). It reports start, stop and release to a
 * {@link VideoAgentListener}, and follows the screen into landscape full screen.
 */
public class ClVideoPlayerView extends VideoPlayerStandard {

    private VideoAgentListener agentListener;
    private int pos = -1;
    private int lastState = STATE_IDLE;

    public ClVideoPlayerView(Context context) {
        super(context);
    }

    public ClVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAgentListener(VideoAgentListener listener) {
        this.agentListener = listener;
    }

    /**
     * Sets the video with its title and cover. startMs is where playback begins; with autoPlay it
     * starts at once, otherwise on the play button.
     */
    public void setUp(String url, String title, String cover, int startMs, boolean autoPlay) {
        setUp(url, title);
        setCover(cover);
        if (autoPlay) {
            startVideo(startMs);
        }
    }

    /**
     * Plays a feed item's video over its thumbnail: the player takes the thumbnail's size and is
     * placed at location (x, y relative to the player's frame). pos is the item's list position.
     */
    public void play(View thumbnail, int[] location, String url, String cover, String title, int pos, boolean autoPlay) {
        this.pos = pos;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
            frameParams.width = thumbnail.getWidth();
            frameParams.height = thumbnail.getHeight();
            frameParams.leftMargin = location[0];
            frameParams.topMargin = location[1];
            setLayoutParams(frameParams);
        }
        setVisibility(View.VISIBLE);
        setUp(url, title, cover, 0, autoPlay);
    }

    public String getUrl() {
        return url;
    }

    /** List position of the item last played with {@link #play}, or -1. */
    public int getPos() {
        return pos;
    }

    /** Playback position in milliseconds. */
    public int getCurrentPosition() {
        return getCurrentPositionMs();
    }

    public void pause() {
        pauseVideo();
    }

    public void resume() {
        resumeVideo();
    }

    public void stop() {
        releaseVideo();
    }

    public void release() {
        releaseVideo();
        if (agentListener != null) {
            agentListener.release();
        }
    }

    /** Forgets the current video, ready for a new setUp. */
    public void reset() {
        releaseVideo();
        url = null;
        pos = -1;
    }

    /** Enters full screen in landscape and leaves it in portrait. */
    public void onConfigChanged(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (!isFullscreen() && currentState != STATE_IDLE) {
                enterFullscreen();
            }
        } else if (isFullscreen()) {
            exitFullscreen();
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        if (state != lastState && agentListener != null) {
            if (state == STATE_PLAYING) {
                agentListener.onStart();
                agentListener.play();
            } else if (lastState == STATE_PLAYING) {
                agentListener.onStop();
            }
        }
        lastState = state;
    }
}
