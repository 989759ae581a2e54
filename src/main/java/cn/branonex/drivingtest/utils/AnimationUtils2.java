package cn.branonex.drivingtest.utils;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * Count-down helpers built on a linear {@link ValueAnimator}.
 */
public class AnimationUtils2 {

    public interface OnValueListener {
        void onValue(float value);
    }

    /**
     * Starts an animator running linearly from 0 to {@code end} over {@code duration} ms and
     * reports each value to the listener. The caller keeps the animator to cancel it.
     */
    public static ValueAnimator start(long duration, int end, final OnValueListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, end);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        if (listener != null) {
            animator.addUpdateListener(a -> listener.onValue((Float) a.getAnimatedValue()));
        }
        animator.start();
        return animator;
    }
}
