package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Fades the view out to transparent. */
public class FadeOutAnimation extends BaseViewAnimation {
    @Override
    protected Animator create(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f);
    }
}
