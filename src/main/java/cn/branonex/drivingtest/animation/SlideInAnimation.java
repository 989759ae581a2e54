package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Slides the view up into place from below its parent's bottom. */
public class SlideInAnimation extends BaseViewAnimation {
    @Override
    protected Animator create(View target) {
        View parent = (View) target.getParent();
        float from = parent != null ? parent.getHeight() - target.getTop() : target.getHeight();
        return ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, from, 0f);
    }
}
