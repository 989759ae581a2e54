package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Slides the view down out of its parent's bottom. */
public class SlideOutAnimation extends BaseViewAnimation {
    @Override
    protected Animator create(View target) {
        View parent = (View) target.getParent();
        float to = parent != null ? parent.getHeight() - target.getTop() : target.getHeight();
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, 0f, to);
    }
}
