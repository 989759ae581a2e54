package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Guide overlay over the whole activity: the screen is dimmed except for a hole around the target
 * view, and a custom hint view is placed by the target. Tapping the target reports it; with
 * auto-dismiss, any tap closes the overlay.
 */
public class GuideView extends FrameLayout {

    /** Where the hint view goes relative to the target: MIDDLE = centred on it horizontally. */
    public enum Direction {
        MIDDLE
    }

    /** Outline of the highlighted hole and of the dim layer. */
    public enum Shape {
        RECTANGULAR
    }

    public interface OnTargetClickListener {
        void onTargetClick();
    }

    private final Activity activity;
    private View targetView;
    private View customGuideView;
    private int offsetX;
    private int offsetY;
    private Direction direction = Direction.MIDDLE;
    private Shape shape = Shape.RECTANGULAR;
    private Shape bgShape = Shape.RECTANGULAR;
    private int radius;
    private int padding;
    private boolean autoDismiss;
    private OnTargetClickListener onTargetClickListener;

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF holeRect = new RectF();
    private final Path dimPath = new Path();
    private final int[] location = new int[2];

    private GuideView(Activity activity) {
        super(activity);
        this.activity = activity;
        dimPaint.setColor(0xB3000000);
        setWillNotDraw(false);
        setClickable(true);
    }

    /** Builds a guide for one target. */
    public static class Builder {
        private final GuideView guideView;

        private Builder(Activity activity) {
            guideView = new GuideView(activity);
        }

        public static Builder newInstance(Activity activity) {
            return new Builder(activity);
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        /** Shift of the hint view; y is measured from the target's top. */
        public Builder setOffset(int x, int y) {
            guideView.offsetX = x;
            guideView.offsetY = y;
            return this;
        }

        public Builder setDirection(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(Shape shape) {
            guideView.shape = shape;
            return this;
        }

        public Builder setBgShape(Shape shape) {
            guideView.bgShape = shape;
            return this;
        }

        /** Corner radius of the hole, in pixels. */
        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        /** Space between the target's edges and the hole's, in pixels. */
        public Builder setPadding(int padding) {
            guideView.padding = padding;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            guideView.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setOnTargetClickListener(OnTargetClickListener listener) {
            guideView.onTargetClickListener = listener;
            return this;
        }

        public GuideView build() {
            if (guideView.customGuideView != null) {
                guideView.addView(guideView.customGuideView, new LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return guideView;
        }
    }

    public void show() {
        if (getParent() != null || activity.isFinishing()) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void updateHole() {
        holeRect.setEmpty();
        if (targetView == null) {
            return;
        }
        int[] own = new int[2];
        getLocationInWindow(own);
        targetView.getLocationInWindow(location);
        float left = location[0] - own[0];
        float top = location[1] - own[1];
        holeRect.set(left - padding, top - padding, left + targetView.getWidth() + padding,
                top + targetView.getHeight() + padding);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateHole();
        if (customGuideView != null && targetView != null && direction == Direction.MIDDLE) {
            float targetLeft = holeRect.left + padding;
            float targetTop = holeRect.top + padding;
            int x = (int) (targetLeft + targetView.getWidth() / 2f - customGuideView.getMeasuredWidth() / 2f) + offsetX;
            int y = (int) targetTop + offsetY;
            customGuideView.layout(x, y, x + customGuideView.getMeasuredWidth(), y + customGuideView.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        if (bgShape == Shape.RECTANGULAR) {
            dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        }
        if (!holeRect.isEmpty() && shape == Shape.RECTANGULAR) {
            dimPath.addRoundRect(holeRect, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (holeRect.contains(event.getX(), event.getY()) && onTargetClickListener != null) {
                onTargetClickListener.onTargetClick();
            }
            if (autoDismiss) {
                hide();
            }
        }
        return true;
    }
}
