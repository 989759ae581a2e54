package cn.branonex.drivingtest.widget.newvideo;

/**
 * Told when a {@link ClVideoPlayerView} starts playing, stops, and is released.
 */
public interface VideoAgentListener {
    default void onStart() {
    }

    default void onStop() {
    }

    void release();

    /** Playback starts (told together with onStart). */
    default void play() {
    }

    /** The player comes into view. */
    default void onShow() {
    }

    /** The player leaves the view. */
    default void onHide() {
    }
}
