package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/** Fades the view in from transparent. */
public class FadeInAnimation extends BaseViewAnimation {
    @Override
    protected Animator create(View target) {
        return ObjectAnimator.ofFloat(target, View.ALPHA, 0f, 1f);
    }
}
