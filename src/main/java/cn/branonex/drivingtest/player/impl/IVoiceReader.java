/*
 * Common contract for voice players that take a value of type V, play it, and report progress
 * through a ReadListener. Pause, resume, stop and release return booleans, and isStop reports
 * whether playback is inactive.
 */
package cn.branonex.drivingtest.player.impl;

/**
 * Desc: 语音阅读器
 */
public interface IVoiceReader<V> {

    void read(V data, ReadListener readListener);

    void read(V data, ReadListener readListener, int sourceType);

    /**
     * onStart, onComplete, onStop and onFail must be implemented, while onPlaying and
     * onPlayPosition are optional hooks that default to doing nothing.
     */
    abstract class ReadListener {

        public abstract void onStart();

        public abstract void onComplete();

        public abstract void onStop();

        public void onPlaying(IReadAble readAble) {

        }

        public void onPlayPosition(int position) {

        }

        public abstract void onFail(String reason);
    }

    /**
     * Gives empty bodies for the four abstract callbacks, so a caller can override only the events
     * it cares about.
     */
    class ReadListenerAdapter extends ReadListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFail(String reason) {

        }

        @Override
        public void onStop() {

        }
    }

    boolean pauseRead();

    boolean resumeRead();

    boolean stopRead();

    boolean isStop();

    boolean release();
}
