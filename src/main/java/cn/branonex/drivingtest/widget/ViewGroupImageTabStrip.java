package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Strip under a row of tab views (the children of the group given to {@link #setViewGroup}) that
 * draws a pointer under the current tab and slides it when the tab changes.
 */
public class ViewGroupImageTabStrip extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private ViewGroup viewGroup;
    private int currentPosition;
    private float pointerX = -1;

    public ViewGroupImageTabStrip(Context context) {
        this(context, null);
    }

    public ViewGroupImageTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        invalidate();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        if (viewGroup == null || position < 0 || position >= viewGroup.getChildCount()) {
            return;
        }
        currentPosition = position;
        float target = centerOf(position);
        if (pointerX < 0 || getWidth() == 0) {
            pointerX = getWidth() == 0 ? -1 : target;
            invalidate();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(pointerX, target);
        animator.setDuration(200);
        animator.addUpdateListener(a -> {
            pointerX = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /** Centre of the tab at position, in this strip's x coordinates. */
    private float centerOf(int position) {
        View tab = viewGroup.getChildAt(position);
        int[] tabLocation = new int[2];
        int[] ownLocation = new int[2];
        tab.getLocationInWindow(tabLocation);
        getLocationInWindow(ownLocation);
        return tabLocation[0] - ownLocation[0] + tab.getWidth() / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewGroup == null || viewGroup.getChildCount() == 0) {
            return;
        }
        if (pointerX < 0 && viewGroup.getChildAt(currentPosition).getWidth() > 0) {
            pointerX = centerOf(currentPosition);
        }
        if (pointerX < 0) {
            return;
        }
        float half = Math.min(getHeight(), 24 * getResources().getDisplayMetrics().density) / 2f;
        path.reset();
        path.moveTo(pointerX - half, getHeight());
        path.lineTo(pointerX, getHeight() - half);
        path.lineTo(pointerX + half, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
