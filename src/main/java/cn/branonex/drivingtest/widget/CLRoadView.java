/*
 * Draws a white dashed line across the middle of the view and scrolls it by animating a pixel
 * offset. The constructor converts the stroke, dash and gap sizes from dp to px. onSizeChanged
 * records the size that onDraw uses, and startRoadAnimation runs a single animator that writes
 * offset and redraws the view on each update. Detaching cancels and drops the animator, so a later
 * start builds a new one.
 */
package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.branonex.drivingtest.utils.DisplayUtils;

public class CLRoadView extends View {
    private int viewHeight;
    private int viewWidth;
    private Paint paint;

    private int strokeWidth = 2;
    private int gapLength = 20;
    private int dashLength = 20;
    private int offset = 0;

    public CLRoadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The three fields hold dp values until these lines replace them with pixel sizes, so the
        // conversion must happen exactly once.
        strokeWidth = DisplayUtils.dip2px(context, strokeWidth);
        gapLength = DisplayUtils.dip2px(context, gapLength);
        dashLength = DisplayUtils.dip2px(context, dashLength);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Starts one gap left of offset. Because offset runs from 0 to one full period and then
        // wraps, the drawing at the end of a cycle matches the start. With 40 px dashes and gaps,
        // offset 0 gives dashes at −40, 40, 120…, and offset 80 gives 40, 120… The dash at −40 is
        // off screen, so the loop looks seamless.
        for (int i = offset - gapLength; i < viewWidth; i += (dashLength + gapLength)) {
            canvas.drawLine(i, (viewHeight / 2), i + dashLength, viewHeight / 2, paint);
        }
    }

    /**
     * Null when no animation is running; startRoadAnimation uses null to decide whether to build
     * one.
     */
    ValueAnimator animator;

    public void startRoadAnimation() {

        if (animator == null) {
            // Animates exactly one dash-plus-gap period every 400 ms, forever. It is kept until the
            // view is detached, so repeat calls do not start another.
            animator = ValueAnimator.ofInt(0, dashLength + gapLength);
            animator.setDuration(400);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Receives 0 to dash+gap pixels; each update moves the dash start points and
                    // redraws.
                    offset = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });

            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels and clears the animator so that the next startRoadAnimation after a reattach
        // builds a fresh one. Any exception is ignored, so the super call still runs.
        try {
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        } catch (Exception ignore) {
        }
        super.onDetachedFromWindow();
    }
}
