package cn.branonex.drivingtest.widget;

import com.nineoldandroids.animation.Animator;

/** When a ripple's animation has run out, the ripple is marked stopped (after the callback returns). */
class AnimationEndListener implements Animator.AnimatorListener {

    private final RippleBackgroundInterval ripple;

    AnimationEndListener(RippleBackgroundInterval ripple) {
        this.ripple = ripple;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ripple.post(ripple::stop);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
