package cn.branonex.drivingtest.player.impl;

/** A cache that fetches the audio file of a readable before it is played. */
public interface IFileCache {

    /** Told once the file of a readable has been cached, or why it could not be. */
    interface FileCacheCallBack {

        void completeCache();

        void cacheError(String msg);
    }
}
