package cn.branonex.drivingtest.player.impl;

/**
 * Something the voice reader can read aloud: its id, the content to cache (the audio file's URL or
 * path), whether it can play, and the pause before the next item of a group.
 */
public interface IReadAble {

    /** Identifies the item; the same id (ignoring case) is taken as the same item. */
    String getReadAbleId();

    /** The audio to cache and play: an http(s) URL or a local file path. */
    String getCacheContent();

    /** False for items a group reader skips. */
    boolean canPlay();

    /** Seconds to wait after this item before the next one of a group; 0 or less for none. */
    int getNextInterval();
}
