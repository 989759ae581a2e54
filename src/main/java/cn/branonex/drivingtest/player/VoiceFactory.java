/*
 * Lazily created singleton that hands out the audio players. It creates one PCM file reader and
 * one MP3 file reader together with the factory, and reuses them for every request. The shared
 * VoiceReaderGroup and VoiceCache are created on first request. Each is bound to the context of
 * that first call and reused afterwards.
 */
package cn.branonex.drivingtest.player;

import android.content.Context;

import cn.branonex.drivingtest.player.cache.VoiceCache;
import cn.branonex.drivingtest.player.impl.IReadAble;
import cn.branonex.drivingtest.player.impl.IVoiceReader;
import cn.branonex.drivingtest.player.mp3.Mp3Reader;
import cn.branonex.drivingtest.player.pcm.PcmReader;

import java.io.File;

public class VoiceFactory {
    
    public static final int           TYPE_PCM  = 0;
    public static final int           TYPE_MP3  = 1;
    
    
    private static VoiceFactory       voiceFactory;
    
    private final PcmReader           sPcmReader  = new PcmReader();
    private final Mp3Reader           sMp3Reader  = new Mp3Reader();
    
    private IVoiceReader<IReadAble>   sVoice;
    private VoiceCache                sVoiceCache;
    
    private VoiceFactory() {
    }
    
    public static VoiceFactory getInstance() {
        
        if (voiceFactory == null) {
        	
            voiceFactory = new VoiceFactory();
        }
        return voiceFactory;
    }
    
    /**
     * Only the first caller's context is used; later calls return the same VoiceReaderGroup
     * whatever context they pass.
     */
    public IVoiceReader<IReadAble> createVoiceReader(Context context) {
        if (sVoice == null) {
            sVoice = new VoiceReaderGroup(context);
        }
        return sVoice;
    }
    
    /**
     * Same lazy reuse as createVoiceReader: one VoiceCache, built with the first context passed
     * in.
     */
    public VoiceCache getPcmFileCache(Context context) {
        if (sVoiceCache == null) {
            sVoiceCache = new VoiceCache(context);
        }
        return sVoiceCache;
    }
    
    /**
     * Maps a format code to its file reader: TYPE_PCM (0) gives the PCM reader and TYPE_MP3 (1)
     * the MP3 reader. Any other value returns null.
     */
    public IVoiceReader<File> getVoiceReader(int voiceFormat) {

        IVoiceReader<File> readerFile = null;
        
        switch (voiceFormat) {
	        case TYPE_PCM:
	            readerFile = sPcmReader;
	            break;
	        case TYPE_MP3:
	        	readerFile = sMp3Reader;
        }
        
        return readerFile;
    }
}
