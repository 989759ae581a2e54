package cn.branonex.drivingtest.player.pcm;

/** Told when a player has played its data to the end. */
public interface IPlayComplete {

    void onPlayComplete();
}
