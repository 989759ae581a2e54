package cn.branonex.drivingtest.ui.cs;

import com.nineoldandroids.animation.Animator;

/** Keeps the matching screen's ripple going: when a round ends it starts the next one, until the screen closes. */
class RippleAnimatorListener implements Animator.AnimatorListener {

    private final IMatchActivity activity;

    RippleAnimatorListener(IMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.rippleView.postDelayed(() -> {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.rippleView.start(this);
                }
            }, 100);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
