package cn.branonex.drivingtest.widget.newvideo;

/**
 * Told when a {@link ClVideoPlayerView} starts playing, stops, and is released.
 */
public interface VideoAgentListener {
    void onStart();

    void onStop();

    void release();
}
