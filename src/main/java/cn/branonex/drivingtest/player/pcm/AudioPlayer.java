/*
 * Streams a raw PCM file into an AudioTrack on one background thread. It tracks its state in
 * mStatus: 0 uninitialised, 1 ready, 2 playing, 3 paused. Calls must go setAudioParam, then
 * prepare (which builds the track only while the state is 0), then start, which submits the play
 * task. The task reads the file in buffer-sized chunks and writes each one while the state stays
 * 2. So pause and stop end the loop just by changing the state from another thread. Listener
 * callbacks guarded by verifyStop fire only from state 2, which keeps onStop and onComplete from
 * being sent twice.
 */
package cn.branonex.drivingtest.player.pcm;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.branonex.drivingtest.player.impl.IVoiceReader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioPlayer implements IPlayComplete {

    private static final String TAG = AudioPlayer.class.getSimpleName();
    /**
     * Fallback buffer of 1024 × 10 = 10240 bytes, used when getMinBufferSize returns zero or a
     * negative error code.
     */
    private static final int BUFFER_CAPITAL = 10;

    private int mPrimePlaySize = 0;
    private int mBufferSizeInBytes = 0;
    private AudioTrack mAudioTrack;
    /**
     * 音频参数
     */
    private AudioParam mAudioParam;
    /**
     * 播放器状态：0 未初始化，1 就绪，2 播放中，3 暂停
     */
    private volatile int mStatus = 0;
    /**
     * 播放文件路径
     */
    private String mFilePath = null;
    /**
     * 播放监听器
     */
    private IVoiceReader.ReadListener mListener;
    /**
     * 开启播放线程
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
    /**
     * 播放线程
     */
    private final Runnable runnable = () -> {
        try {
            playAudioData();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "播放出错: " + e.getMessage());
        }
    };

    public AudioPlayer(IVoiceReader.ReadListener listener) {
        mListener = listener;
    }

    /**
     * 创建AudioTrack对象
     */
    private void createAudioTrack() {
        Log.e(TAG, "createAudioTrack ");
        try {
            mBufferSizeInBytes = AudioTrack.getMinBufferSize(
                    mAudioParam.sampleRateInHz,
                    mAudioParam.channelConfig,
                    mAudioParam.audioFormat);
            if (mBufferSizeInBytes <= 0) {
                mBufferSizeInBytes = 1024 * BUFFER_CAPITAL;
            }
            // The builder is available from API 23 onward; older versions use the constructor with
            // a legacy stream type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mAudioTrack = new AudioTrack.Builder()
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .setLegacyStreamType(AudioManager.STREAM_MUSIC).build())
                        .setAudioFormat(new AudioFormat.Builder()
                                .setSampleRate(mAudioParam.sampleRateInHz)
                                .setChannelMask(mAudioParam.channelConfig)
                                .setEncoding(mAudioParam.audioFormat).build())
                        .setTransferMode(AudioTrack.MODE_STREAM)
                        .setBufferSizeInBytes(mBufferSizeInBytes)
                        .build();
            } else {
                mAudioTrack = new AudioTrack(
                        AudioManager.STREAM_MUSIC,
                        mAudioParam.sampleRateInHz,
                        mAudioParam.channelConfig,
                        mAudioParam.audioFormat,
                        mBufferSizeInBytes,
                        AudioTrack.MODE_STREAM);
            }
            // Reached only if construction did not throw; on failure the state stays 0 and start
            // returns false.
            mStatus = 1;
        } catch (Exception e) {
            Log.e(TAG, "create AudioTrack Exception " + e.getMessage());
        }
    }

    /**
     * 播放数据文件
     */
    private void playAudioData() throws IOException {
        // An empty path ends the task silently, with no callback and no state change.
        if (TextUtils.isEmpty(mFilePath)) {
            return;
        }
        DataInputStream dis = null;
        try {
            // State 2 is set first so verifyStop passes and onStart fires whenever a listener
            // exists.
            mStatus = 2;
            if (verifyStop()) {
                mListener.onStart();
            }
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(mFilePath)));
            byte[] buffer = new byte[mBufferSizeInBytes];
            int size;
            mAudioTrack.play();
            // Ends at end of file or when pause (state 3) or stop (state 1) changes the state from
            // another thread.
            while ((size = dis.read(buffer)) != -1 && mStatus == 2) {
                mAudioTrack.write(buffer, 0, size);
            }
            // After a stop the state is already 1, so this sends nothing; after a natural end it
            // sends onStop and then onComplete.
            onPlayComplete();
        } catch (Exception e) {
            Log.e(TAG, "播放错误 " + e.getMessage());
            // Any read or write failure is reported to the listener as onStop, not as onFail.
            setStopState();
        } finally {
            if (dis != null) {
                dis.close();
            }
        }
    }

    private void releaseAudioTrack() {
        if (mAudioTrack != null) {
            try {
                mAudioTrack.stop();
                setStopState();
                mAudioTrack.release();
                mAudioTrack = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void setPlayState(int state) {
        mStatus = state;
    }

    /**
     * Only a playing player moves to ready and sends onStop, so repeated stops produce a single
     * callback.
     */
    private void setStopState() {
        if (verifyStop()) {
            setPlayState(1);
            mListener.onStop();
        }
    }

    private boolean verifyStop() {
        return mListener != null && mStatus == 2;
    }

    public int getPlayState() {
        return mStatus;
    }

    @Override
    public void onPlayComplete() {
        if (verifyStop()) {
            setStopState();
            mListener.onComplete();
        }
    }

    /**
     * Only acts from state 2, which also ends the worker loop; it returns true either way.
     */
    public boolean pause() {
        if (mStatus == 2) {
            setPlayState(3);
            mAudioTrack.pause();
        }
        return true;
    }

    /**
     * Fails only without a file or parameters. Later calls while ready keep the existing track and
     * change just the path, and true is returned even if track creation failed.
     */
    public boolean prepare(File file) {
        if (file == null || mAudioParam == null) {
            return false;
        }
        mFilePath = file.getAbsolutePath();
        if (mStatus == 0) {
            createAudioTrack();
        }
        return true;
    }

    public boolean release() {
        stop();
        releaseAudioTrack();
        // Returning to 0 makes the next prepare build a new track.
        setPlayState(0);
        return true;
    }

    public void setAudioParam(AudioParam audioParam) {
        mAudioParam = audioParam;
    }

    public boolean start() throws IllegalStateException {
        if (mStatus == 0 || mAudioTrack == null) {
            Log.e(TAG, "播放器尚未初始化");
            return false;
        }

        // From ready or paused, the task is submitted again, and it reopens the file from its
        // first byte.
        if (mStatus == 2) {
            return true;
        }
        mExecutorService.execute(runnable);
        return true;
    }

    public boolean stop() {
        setStopState();
        try {
            if (mAudioTrack != null) {
                // Stop is called only on an initialised track; any exception it raises is printed.
                if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    mAudioTrack.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
