package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The splash video's player view: the platform VideoView, released when its screen goes away.
 */
public class VideoView extends android.widget.VideoView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        stopPlayback();
    }
}
