/*
 * Plays PCM files by building a new AudioPlayer for every read, with fixed audio parameters. Work
 * is posted to a Handler, which is bound to the Looper of the thread that created this reader.
 * That thread runs the setup and the start. read drops any pending posts and queues one setup. If
 * prepare reports failure, the setup posts itself again. Control calls pass through to the current
 * player and return true when there is none.
 */
package cn.branonex.drivingtest.player.pcm;

import android.media.AudioFormat;
import android.os.Build;
import android.os.Handler;

import cn.branonex.drivingtest.player.impl.IVoiceReader;

import java.io.File;
import java.io.IOException;

/**
 * Desc: pcm语音读取器
 */
public class PcmReader implements IVoiceReader<File> {

    private final Handler mHandler = new Handler();
    private AudioPlayer mAudioPlayer = null;

    @Override
    public void read(File data, ReadListener readListener, int sourceType) {

    }

    /**
     * 获取音频参数
     *
     * @return AudioParam
     */
    private AudioParam getAudioParam() {
        // 8000 Hz stereo 16-bit gives 8000 × 2 channels × 2 bytes = 32000 bytes per second of
        // file.
        AudioParam audioParam = new AudioParam();
        audioParam.sampleRateInHz = 8000;
        audioParam.channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        audioParam.audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        return audioParam;
    }

    /**
     * 初始化播放器
     *
     * @param file 音频文件
     * @return boolean
     */
    private synchronized boolean initAudioTrack(File file, ReadListener readListener) throws IOException {
        // Before the old player is replaced, it is stopped on API 23 and below and released above
        // that; release also clears pending Handler posts.
        if (mAudioPlayer != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                stopRead();
            } else {
                release();
            }
            mAudioPlayer = null;
        }
        mAudioPlayer = new AudioPlayer(readListener);
        AudioParam tAudioParam = getAudioParam();
        mAudioPlayer.setAudioParam(tAudioParam);
        return mAudioPlayer.prepare(file);
    }

    /**
     * 初始化成功后开始播放，失败则重新投递
     *
     * @param file 音频文件
     */
    private void readRepeat(File file, ReadListener readListener) {
        // Runs on the Handler's thread; on a false prepare the same request is queued again.
        mHandler.post(() -> {
            try {
                if (initAudioTrack(file, readListener)) {
                    if (mAudioPlayer != null) {
                        mAudioPlayer.start();
                    }
                } else {
                    readRepeat(file, readListener);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void read(File file, ReadListener readListener) {
        // Clears queued requests so only the latest file gets set up.
        mHandler.removeCallbacksAndMessages(null);
        readRepeat(file, readListener);
    }

    @Override
    public boolean isStop() {
        // True unless the player is in state 2, so a paused player counts as stopped.
        return mAudioPlayer == null || mAudioPlayer.getPlayState() != 2;
    }

    @Override
    public boolean pauseRead() {
        return mAudioPlayer == null || mAudioPlayer.pause();
    }

    @Override
    public boolean release() {
        mHandler.removeCallbacksAndMessages(null);
        // Keeps the player reference, so later calls reach the released player.
        return mAudioPlayer == null || mAudioPlayer.release();
    }

    @Override
    public boolean resumeRead() {
        return mAudioPlayer == null || mAudioPlayer.start();
    }

    @Override
    public boolean stopRead() {
        return mAudioPlayer == null || mAudioPlayer.stop();
    }
}
