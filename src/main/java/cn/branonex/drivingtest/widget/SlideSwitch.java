package cn.branonex.drivingtest.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a sliding knob. A tap (or a slide past the middle)
 * flips it and tells the {@link SwitchListener}; {@link #setState(boolean)} sets it silently.
 */
public class SlideSwitch extends View {

    public interface SwitchListener {
        void open();

        void close();
    }

    /** The same listener under the name the pay screen uses. */
    public interface SlideListener extends SwitchListener {
    }

    private static final int COLOR_ON = 0xFF1E88E5;
    private static final int COLOR_OFF = 0xFFD5D5D5;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean isOpen;
    /** Knob position from 0 (off) to 1 (on). */
    private float knobPosition;
    private float downX;
    private boolean dragged;
    private SwitchListener listener;

    public SlideSwitch(Context context) {
        this(context, null);
    }

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        knobPaint.setColor(0xFFFFFFFF);
        knobPaint.setShadowLayer(2, 0, 1, 0x33000000);
        setLayerType(LAYER_TYPE_SOFTWARE, knobPaint);
    }

    public void setSlideListener(SwitchListener listener) {
        this.listener = listener;
    }

    public void setState(boolean open) {
        isOpen = open;
        knobPosition = open ? 1f : 0f;
        invalidate();
    }

    public boolean isOpen() {
        return isOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = resolveSize((int) (48 * density), widthMeasureSpec);
        int height = resolveSize((int) (28 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float width = getWidth();
        float radius = height / 2f;
        trackPaint.setColor(blend(COLOR_OFF, COLOR_ON, knobPosition));
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float inset = height * 0.08f;
        float knobRadius = radius - inset;
        float cx = radius + (width - 2 * radius) * knobPosition;
        canvas.drawCircle(cx, radius, knobRadius, knobPaint);
    }

    private static int blend(int from, int to, float t) {
        int a = (int) (((from >>> 24) & 0xFF) + (((to >>> 24) & 0xFF) - ((from >>> 24) & 0xFF)) * t);
        int r = (int) (((from >> 16) & 0xFF) + (((to >> 16) & 0xFF) - ((from >> 16) & 0xFF)) * t);
        int g = (int) (((from >> 8) & 0xFF) + (((to >> 8) & 0xFF) - ((from >> 8) & 0xFF)) * t);
        int b = (int) ((from & 0xFF) + ((to & 0xFF) - (from & 0xFF)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float travel = getWidth() - getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (Math.abs(dx) > getHeight() / 4f) {
                    dragged = true;
                }
                if (dragged && travel > 0) {
                    knobPosition = Math.max(0f, Math.min(1f, (isOpen ? 1f : 0f) + dx / travel));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean target = dragged ? knobPosition > 0.5f : !isOpen;
                changeTo(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                animateKnob(isOpen ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }

    private void changeTo(boolean open) {
        boolean changed = open != isOpen;
        isOpen = open;
        animateKnob(open ? 1f : 0f);
        if (changed && listener != null) {
            if (open) {
                listener.open();
            } else {
                listener.close();
            }
        }
    }

    private void animateKnob(float target) {
        ValueAnimator animator = ValueAnimator.ofFloat(knobPosition, target);
        animator.setDuration(150);
        animator.addUpdateListener(a -> {
            knobPosition = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }
}
