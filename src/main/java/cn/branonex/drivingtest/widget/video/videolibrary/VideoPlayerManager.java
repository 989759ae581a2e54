package cn.branonex.drivingtest.widget.video.videolibrary;

/**
 * Keeps the one player that is playing; starting another player releases the previous one.
 */
public final class VideoPlayerManager {

    private static VideoPlayer currentPlayer;

    private VideoPlayerManager() {
    }

    public static VideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    static void setCurrentPlayer(VideoPlayer player) {
        if (currentPlayer != null && currentPlayer != player) {
            currentPlayer.releaseVideo();
        }
        currentPlayer = player;
    }

    static void clearCurrentPlayer(VideoPlayer player) {
        if (currentPlayer == player) {
            currentPlayer = null;
        }
    }
}
