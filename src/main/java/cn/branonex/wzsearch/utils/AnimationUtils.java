package cn.branonex.wzsearch.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Attention animations for small views.
 */
public class AnimationUtils {

    /**
     * A "breathing" scale of the view (1 -> 1.1 -> 1) lasting {@code duration} ms per cycle,
     * repeated {@code repeatCount} times; not started.
     */
    /**
     * A small hop of the view (up 8dp and back) lasting {@code duration} ms, repeated
     * {@code repeatCount} times; not started.
     */
    public static ObjectAnimator getTranslationY_Animator(View view, int repeatCount, long duration) {
        float hop = -8 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, hop, 0f);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount == Integer.MAX_VALUE ? ValueAnimator.INFINITE : repeatCount);
        return animator;
    }

    public static ObjectAnimator getScaleAnimator2(View view, int repeatCount, long duration) {
        PropertyValuesHolder sx = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f);
        PropertyValuesHolder sy = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, sx, sy);
        animator.setDuration(duration);
        animator.setRepeatCount(repeatCount == Integer.MAX_VALUE ? ValueAnimator.INFINITE : repeatCount);
        return animator;
    }
}
