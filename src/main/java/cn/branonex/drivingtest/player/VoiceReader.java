/*
 * Plays one readable item from a cached audio file. If VoiceCache already holds the file, playback
 * starts at once. Otherwise it asks the cache to fetch the file and calls read again when caching
 * completes. The file's extension chooses the PCM or MP3 reader from VoiceFactory, and that reader
 * is kept in mVoiceReader. Pause, resume, stop, release and isStop all go to that last chosen
 * reader.
 */
package cn.branonex.drivingtest.player;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.drivingtest.player.cache.VoiceCache;
import cn.branonex.drivingtest.player.impl.IFileCache;
import cn.branonex.drivingtest.player.impl.IReadAble;
import cn.branonex.drivingtest.player.impl.IVoiceReader;

import java.io.File;

public class VoiceReader implements IVoiceReader<IReadAble> {

	/**
	 * Protected: instances are created through VoiceReaderGroup, which the factory builds.
	 */
	protected  VoiceReader(Context context) {
		
		mFileCache  = VoiceFactory.getInstance().getPcmFileCache(context);
	}
	
	/**
	 * Holds the file reader picked for the latest cached file; it stays null until the first cache
	 * hit.
	 */
	private IVoiceReader<File> mVoiceReader;
    private final VoiceCache   mFileCache;
    
    private IReadAble          currentIReadAble;
    
    /**
     * A path ending in "mp3", such as x/1.mp3, selects TYPE_MP3; every other path, such as
     * x/1.pcm, selects TYPE_PCM.
     */
    private void readCache(File cache, ReadListener groupListener) {

        IVoiceReader<File> voiceReader = VoiceFactory.getInstance()
                .getVoiceReader(cache.getPath().endsWith("mp3") ? VoiceFactory.TYPE_MP3 : VoiceFactory.TYPE_PCM);

        mVoiceReader = voiceReader;
        
        if (mVoiceReader != null) {
        	
            mVoiceReader.read(cache, groupListener);
        }
    }

    /**
     * With no reader chosen yet, playback counts as stopped.
     */
    @Override
    public boolean isStop() {
        if (mVoiceReader != null) {
            return mVoiceReader.isStop();
        }
        return true;
    }

    @Override
    public boolean pauseRead() {
    	
        if (mVoiceReader != null) {
            return mVoiceReader.pauseRead();
        }
        return true;
    }

    @Override
    public boolean release() {
        if (mVoiceReader != null) {
            return mVoiceReader.release();
        }
        return true;
    }

    /**
     * Unlike the other controls, resume reports false when no reader has been chosen yet.
     */
    @Override
    public boolean resumeRead() {
    	
        if (mVoiceReader == null) {
        
        	return false;
        }
        
        return mVoiceReader.resumeRead();
    }

    @Override
    public boolean stopRead() {
        if (mVoiceReader != null) {
            return mVoiceReader.stopRead();
        }
        return true;
    }

    @Override
    public void read(final IReadAble readAble, final ReadListener groupListener) {

        // Reading the item that is already current resumes it instead of restarting it.
        if (currentIReadAble != null && currentIReadAble.getReadAbleId()
                .equalsIgnoreCase(readAble.getReadAbleId())) {
        	
            resumeRead();
            
            return;
        }
        
        // Stops the reader that is still playing before switching to another item.
        if (mVoiceReader != null && !mVoiceReader.isStop()) {
        	
            mVoiceReader.stopRead();
        }

        if (mFileCache.hasCache(readAble)) {
            readCache(mFileCache.getCache(readAble), groupListener);
        }
        
        else {
        	
            // Cache miss: caching finishes asynchronously. completeCache re-enters read, which now
            // takes the cache-hit branch. If the file is still missing, the listener gets "cache
            // fail".
            mFileCache.cacheFile(readAble, new IFileCache.FileCacheCallBack() {
                @Override
                public void completeCache() {
                	
                    if (mFileCache.hasCache(readAble)) {
                    	
                        read(readAble, groupListener);
                    }
                    
                    else {
                    	
                    	groupListener.onFail("cache fail");
                    }
                }

                @Override
                public void cacheError(String msg) {
                    // An empty or null error message is dropped, so the listener then receives no
                    // failure callback.
                    if (!TextUtils.isEmpty(msg)) {
                    	
                    	groupListener.onFail(msg);
                    }
                }

            });
        }

    }

    @Override
    public void read(IReadAble readAble, ReadListener readListener, int position) {

    }

}
