package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds an ad slot of the car-price pages; the position id names the slot among the closeable ads.
 * The ad inside hides itself when none is delivered, and the wrapper then takes no room.
 */
public class CloseableAdWrapper extends FrameLayout {
    private String positionId;

    public CloseableAdWrapper(Context context) {
        super(context);
    }

    public CloseableAdWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
