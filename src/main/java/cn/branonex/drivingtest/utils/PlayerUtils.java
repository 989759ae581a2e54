package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.player.CommonReader;
import cn.branonex.drivingtest.player.VoiceFactory;

/**
 * Entry to the question read-aloud player: sets the shared voice reader and its file cache up at
 * start, and stops the reading when a page changes or the exam closes.
 */
public class PlayerUtils {

    private static final PlayerUtils INSTANCE = new PlayerUtils();

    public static PlayerUtils getInstance() {
        return INSTANCE;
    }

    /** Builds the shared voice reader. */
    public void prepare() {
        VoiceFactory.getInstance().createVoiceReader(JKApplication.getAppContext());
    }

    /** Sets up the voice file cache. */
    public void loadCache() {
        VoiceFactory.getInstance().getPcmFileCache(JKApplication.getAppContext());
    }

    /** Stops the item being read. */
    public void stop() {
        CommonReader.getInstance().stopRead();
    }

    /** Drops everything queued for reading and stops. */
    public void release() {
        CommonReader reader = CommonReader.getInstance();
        reader.clearAllQueues();
        reader.stopRead();
    }
}
