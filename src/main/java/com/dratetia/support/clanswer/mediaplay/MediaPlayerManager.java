/*
 * Wraps one shared MediaPlayer behind a lazily created instance and tracks whether it is playing,
 * paused or stopped. Either startPlaying overload sets the caller's listeners, resumes the current
 * source or loads a new one with prepareAsync, and onPrepared starts playback. A Handler loop
 * reports the position to the progress listener every 200 ms while the player is playing.
 * pausePlaying and stopPlaying cancel pending ticks; releaseMediaPlayer also clears the remembered
 * source, so the next start builds a fresh player.
 */
package com.dratetia.support.clanswer.mediaplay;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dratetia.support.clanswer.CLAnswerManager;

import java.io.FileDescriptor;
import java.io.IOException;

public class MediaPlayerManager {
    private static final int SHOW_PROGRESS = 1;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;
    /**
     * Set to STATE_PLAYING as soon as a start is requested, even while preparation is still
     * running.
     */
    private int mState = STATE_STOP;
    private static MediaPlayerManager sIntance;
    MediaPlayer mMediaPlayer;
    /**
     * Last source handed to setDataSource, either a String or a FileDescriptor; it is compared on
     * the next start to decide between resuming and reloading.
     */
    Object mAudioUrl;
    private boolean mPrepared;
    OnProgressListener mOnProgressListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * progress callbacks run on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_PROGRESS) {
                if (mOnProgressListener != null) {
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mOnProgressListener.onProgress(mMediaPlayer, currentPosition);
                }
                // The loop re-posts only while the player reports playing, so it ends by itself
                // after completion or a pause.
                if (mMediaPlayer.isPlaying()) {
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 200);
                }

            }
        }
    };

    private MediaPlayerManager() {
    }

    public static MediaPlayerManager getInstance() {
        if (sIntance == null) {
            sIntance = new MediaPlayerManager();
        }
        return sIntance;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getState() {
        return mState;
    }

    public void pausePlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            // Dropping the queued tick keeps the progress listener silent while paused.
            mHandler.removeMessages(SHOW_PROGRESS);
            mState = STATE_PAUSE;
        }
    }

    public void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mHandler.removeMessages(SHOW_PROGRESS);
            // Clearing the source and nulling the player means the next start creates a new player
            // and skips the reset step.
            mAudioUrl = null;
            mState = STATE_STOP;
        }
    }

    public void restartPlay() {
        if (mMediaPlayer != null && mHandler != null && mState == STATE_PAUSE) {
            mMediaPlayer.start();
            // Posts an immediate tick to restart the progress loop that pausePlaying cancelled.
            mHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
            mState = STATE_PLAYING;
        }
    }

    /**
     * Only swaps the reference; state, source and listeners are left as they were.
     */
    public void setmMediaPlayer(MediaPlayer mediaPlayer) {
        this.mMediaPlayer = mediaPlayer;
    }

    public interface OnProgressListener {
        void onProgress(MediaPlayer mediaPlayer, int progress);
    }


    /**
     * A null URL is ignored. The same URL, compared ignoring case, resumes the current player
     * unless it was stopped, without preparing again and without calling onStart. A new URL stops, resets and prepares
     * asynchronously, and playback and onStart follow in onPrepared.
     */
    public void startPlaying(String audioUrl, MediaPlayer.OnCompletionListener onCompletionlistener, final OnStartListener onStart, OnProgressListener onProgressListener) {
        if (audioUrl == null) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // Listeners are replaced on every call, so only the latest caller receives progress,
            // completion and error events.
            mOnProgressListener = onProgressListener;
            mMediaPlayer.setOnCompletionListener(onCompletionlistener);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {// 播放错误
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    if (extra != 0) {
                        Toast.makeText(CLAnswerManager.getIns().getGlobalContext(), "播放失败", Toast.LENGTH_SHORT).show();
                    }
                    releaseMediaPlayer();
                    return true;
                }
            });

            if (mAudioUrl != null && audioUrl.equalsIgnoreCase(mAudioUrl.toString()) && mState != STATE_STOP) {
                // While still preparing, onPrepared starts playback.
                if (mPrepared) {
                    mMediaPlayer.start();
                    mHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
                }
            } else {
                stopPlaying();
                if (mAudioUrl != null) {
                    // setDataSource needs an idle player; a player that never had a source is
                    // already idle and needs no reset.
                    mMediaPlayer.reset();
                }
                mAudioUrl = audioUrl;
                mMediaPlayer.setDataSource(audioUrl);
                // A repeat call with the same URL before onPrepared fires sees false here and
                // leaves starting to onPrepared.
                mPrepared = false;

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        mPrepared = true;
                        player.start();
                        mHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
                        if (onStart != null) {
                            onStart.onStart(mMediaPlayer);
                        }
                    }
                });
                mMediaPlayer.prepareAsync();
            }
            mState = STATE_PLAYING;
        } catch (IOException e) {
            // When setDataSource fails, the state stays as stopPlaying set it, although mAudioUrl
            // already holds the new URL.
            e.printStackTrace();
        }
    }

    public void stopPlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mHandler.removeMessages(SHOW_PROGRESS);
            mState = STATE_STOP;
        }
    }

    public void startPlaying(FileDescriptor audioUrl, long offset, long length, MediaPlayer.OnCompletionListener onCompletionlistener, final OnStartListener onStart, OnProgressListener onProgressListener) {
        if (audioUrl == null) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            mOnProgressListener = onProgressListener;
            mMediaPlayer.setOnCompletionListener(onCompletionlistener);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {// 播放错误
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (extra != 0) {
                        Toast.makeText(CLAnswerManager.getIns().getGlobalContext(), "播放失败", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

            // Reloads when the descriptor differs by equals from the last source or playback was
            // stopped; otherwise it resumes at once.
            if (!audioUrl.equals(mAudioUrl) || mState == STATE_STOP) {
                stopPlaying();
                if (mAudioUrl != null) {
                    mMediaPlayer.reset();
                }
                mAudioUrl = audioUrl;
                // offset and length select the byte range of the file to play.
                mMediaPlayer.setDataSource(audioUrl, offset, length);

                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        mHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
                        if (onStart != null) {
                            onStart.onStart(mMediaPlayer);
                        }
                    }
                });
                mMediaPlayer.prepareAsync();
            } else {
                mMediaPlayer.start();
                mHandler.obtainMessage(SHOW_PROGRESS).sendToTarget();
                // Unlike the String overload, resuming here calls onStart again.
                if (onStart != null) {
                    onStart.onStart(mMediaPlayer);
                }
            }
            mState = STATE_PLAYING;
        } catch (IOException e) {
            e.printStackTrace();
            // Releasing resets the state to STATE_STOP and forgets the source, so a retry starts
            // from a new player.
            releaseMediaPlayer();
            Toast.makeText(CLAnswerManager.getIns().getGlobalContext(), "播放失败", Toast.LENGTH_SHORT).show();
        }
    }

    public interface OnStartListener {
        void onStart(MediaPlayer player);
    }


}
