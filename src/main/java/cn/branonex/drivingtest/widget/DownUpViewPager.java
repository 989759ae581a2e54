package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that tells when a finger goes down on it and when it lifts again. */
public class DownUpViewPager extends ViewPager {

    public interface TouchListener {
        void onTouchDown();

        void onTouchUp();
    }

    private TouchListener touchListener;

    public DownUpViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDownUpViewPagerTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                touchListener.onTouchDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchListener.onTouchUp();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
