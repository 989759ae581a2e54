/*
 * Routes every voice-cache request to one cache object, built from the Context when the manager is
 * created. Caching, cancelling, lookup and the existence check are all forwarded unchanged, so
 * their results and callbacks come straight from that inner cache.
 */
package cn.branonex.drivingtest.player.cache;

import android.content.Context;

import cn.branonex.drivingtest.player.impl.ICacheAble;
import cn.branonex.drivingtest.player.impl.IFileCache;

import java.io.File;

public class VoiceCacheManager implements IFileCache {

    /**
     * Set once in the constructor and never replaced, so all calls share the same inner cache.
     */
    private IFileCache mSuperCoachVoiceCache;

    public VoiceCacheManager(Context context) {
        mSuperCoachVoiceCache = new SuperCoachVoiceCache(context);
    }

    @Override
    public void cacheFile(ICacheAble cacheAble, FileCacheCallBack cacheCallBack) {
        mSuperCoachVoiceCache.cacheFile(cacheAble, cacheCallBack);
    }

    @Override
    public void cancel() {
        mSuperCoachVoiceCache.cancel();
    }

    @Override
    public File getCache(ICacheAble cacheAble) {
        return mSuperCoachVoiceCache.getCache(cacheAble);
    }

    @Override
    public boolean hasCache(ICacheAble cacheAble) {
        return mSuperCoachVoiceCache.hasCache(cacheAble);
    }
}
