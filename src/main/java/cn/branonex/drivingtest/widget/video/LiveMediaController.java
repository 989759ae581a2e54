package cn.branonex.drivingtest.widget.video;

import android.content.Context;
import android.util.AttributeSet;

/** The controls of a live stream: no seeking and no description. */
public class LiveMediaController extends MediaController {

    public LiveMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        desText.setVisibility(GONE);
    }
}
