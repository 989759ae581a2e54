package cn.branonex.drivingtest.widget;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/** Redraws the swinging clock of an {@link AnimationLayout} on each step. */
class RotateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final AnimationLayout layout;

    RotateUpdateListener(AnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layout.invalidate();
    }
}

/**
 * Grows the shadow circle of an {@link AnimationLayout} to each value, and scales its icon in
 * while the circle grows over it (full size once the circle is as wide as the icon). The circle
 * shows until it passes the right radius (see {@code AnimationLayout.onDraw}).
 */
class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final AnimationLayout layout;
    private final float maxRadius;
    private final int clipSize;

    ExpandUpdateListener(AnimationLayout layout, float rightRadius, float maxRadius, int clipSize) {
        this.layout = layout;
        this.maxRadius = maxRadius;
        this.clipSize = clipSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float radius = (Float) animation.getAnimatedValue();
        layout.setRadius(Math.min(radius, maxRadius));
        float scale = clipSize > 0 ? Math.min(1f, radius / clipSize) : 1f;
        layout.setViewScale(layout.iconView, scale);
    }
}

/** Marks the expansion running, and once it has ended starts the clock's swing. */
class ExpandAnimatorListener extends AnimatorListenerAdapter {
    private final AnimationLayout layout;

    ExpandAnimatorListener(AnimationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        layout.running = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        layout.running = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.running) {
            layout.running = false;
            layout.rotateAnimator.start();
        }
    }
}
