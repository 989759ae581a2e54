/*
 * Plays an audio file with a single MediaPlayer that reads from the descriptor of an open
 * FileInputStream. Each read resets the player, swaps in a new stream, prepares synchronously and
 * registers completion handling before reporting onStart. The stream field is shared by read,
 * stopRead, release and the completion handler, and its being non-null is what makes release and
 * stopRead call stop on the player. The player is created once with the object, so calls after
 * release act on a released player.
 */
package cn.branonex.drivingtest.player.mp3;

import android.media.MediaPlayer;

import cn.branonex.drivingtest.player.impl.IVoiceReader;
import cn.branonex.drivingtest.player.util.LOGGER;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Desc: MP3语音播报
 */
public class Mp3Reader implements IVoiceReader<File> {

    private static final String TAG = "Mp3Reader";

    private ReadListener mReadListener;
    /**
     * Stays open while the player uses its descriptor; closed on stop, release, the next read or
     * completion.
     */
    private FileInputStream mFileInputStream = null;
    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    /**
     * Close errors are only printed, and the field is cleared anyway, so a second call does
     * nothing.
     */
    private void closeStream() {
        if (mFileInputStream != null) {
            try {
                mFileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFileInputStream = null;
        }
    }

    @Override
    public void read(File data, ReadListener readListener, int sourceType) {

    }

    /**
     * Also true when paused or when nothing was ever loaded.
     */
    @Override
    public boolean isStop() {
        return !mMediaPlayer.isPlaying();
    }

    @Override
    public boolean pauseRead() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        return true;
    }

    @Override
    public boolean release() {
        // Stop is only attempted when a stream was opened, as a sign that a source was loaded.
        if (mFileInputStream != null) {
            mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        closeStream();
        return true;
    }

    @Override
    public boolean resumeRead() {
        mMediaPlayer.start();
        return true;
    }

    /**
     * onStop is sent even when nothing was playing, as long as a listener was given.
     */
    @Override
    public boolean stopRead() {
        if (mFileInputStream != null) {
            mMediaPlayer.stop();
            closeStream();
        }
        if (mReadListener != null) {
            mReadListener.onStop();
        }
        return true;
    }

    @Override
    public void read(File data, ReadListener readListener) {
        mReadListener = readListener;
        LOGGER.i("MP3 = " + data.getPath());
        try {
            // Reset returns the player to its idle state so a new data source can be set, and the
            // previous file's stream is closed before the new one is opened.
            mMediaPlayer.reset();
            closeStream();
            mFileInputStream = new FileInputStream(data);
            mMediaPlayer.setDataSource(mFileInputStream.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion onStop is sent before onComplete, and the stream is closed
                    // only when a listener exists.
                    if (mReadListener != null) {
                        //播放完成
                        mReadListener.onStop();
                        mReadListener.onComplete();
                        try {
                            mFileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    LOGGER.i("Play Completed");
                }
            });
            readListener.onStart();
        } catch (IOException e) {
            e.printStackTrace();
            closeStream();
            readListener.onFail("播放失败");
        }
    }
}
