package cn.branonex.drivingtest.widget;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;

/** The player and surface callbacks of {@link QueVideoView}, each handed the view whose state it keeps. */
class QueVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    private final QueVideoView view;

    QueVideoSizeChangedListener(QueVideoView view) {
        this.view = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        if (view.videoWidth != 0 && view.videoHeight != 0) {
            view.getHolder().setFixedSize(view.videoWidth, view.videoHeight);
        }
        if (view.sizeChangeListener != null) {
            view.sizeChangeListener.onSizeChanged();
        }
    }
}

/** Marks the player prepared, then applies the seek and start asked for while it prepared. */
class QuePreparedListener implements MediaPlayer.OnPreparedListener {
    private final QueVideoView view;

    QuePreparedListener(QueVideoView view) {
        this.view = view;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        view.isPrepared = true;
        if (view.preparedCallback != null) {
            view.preparedCallback.onPrepared(mp);
        }
        if (view.mediaController != null) {
            view.mediaController.setEnabled(true);
        }
        view.videoWidth = mp.getVideoWidth();
        view.videoHeight = mp.getVideoHeight();
        if (view.seekWhenPrepared != 0) {
            mp.seekTo(view.seekWhenPrepared);
            view.seekWhenPrepared = 0;
        }
        if (view.startWhenPrepared) {
            mp.start();
            view.startWhenPrepared = false;
        }
    }
}

class QueCompletionListener implements MediaPlayer.OnCompletionListener {
    private final QueVideoView view;

    QueCompletionListener(QueVideoView view) {
        this.view = view;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.completionCallback != null) {
            view.completionCallback.onCompletion(mp);
        }
    }
}

/** An error hides the controller and goes to the caller's listener; it is always handled. */
class QueErrorListener implements MediaPlayer.OnErrorListener {
    private final QueVideoView view;

    QueErrorListener(QueVideoView view) {
        this.view = view;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(view.TAG, "Error: " + what + "," + extra);
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        if (view.errorCallback != null) {
            view.errorCallback.onError(mp, what, extra);
        }
        return true;
    }
}

class QueBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    private final QueVideoView view;

    QueBufferingUpdateListener(QueVideoView view) {
        this.view = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        view.bufferPercentage = percent;
    }
}

/** The video opens once its surface exists, and the player is released with the surface. */
class QueSurfaceCallback implements SurfaceHolder.Callback {
    private final QueVideoView view;

    QueSurfaceCallback(QueVideoView view) {
        this.view = view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.surfaceHolder = holder;
        view.openVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        view.surfaceWidth = width;
        view.surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        view.surfaceHolder = null;
        if (view.mediaController != null) {
            view.mediaController.hide();
        }
        view.release();
    }
}
