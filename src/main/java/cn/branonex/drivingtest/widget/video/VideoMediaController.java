package cn.branonex.drivingtest.widget.video;

import android.content.Context;
import android.util.AttributeSet;

/** The controls of a recorded video: its description and the play position, reported twice a second. */
public class VideoMediaController extends MediaController {

    public interface OnProgressListener {
        void onProgress(int currentPosition, int allPosition);
    }

    private OnProgressListener progressListener;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying() && progressListener != null) {
                progressListener.onProgress(player.getCurrentPosition(), player.getDuration());
            }
            postDelayed(this, 500);
        }
    };

    public VideoMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        removeCallbacks(progressTask);
        post(progressTask);
    }

    public void setDes(String des) {
        desText.setText(des);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void release() {
        removeCallbacks(progressTask);
        progressListener = null;
    }
}
