package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Plays a {@link BaseViewAnimation} on a view: {@code ViewAnimator2.with(anim).duration(ms)
 * .delay(ms).onEnd(listener).onCancel(listener).playOn(view)}.
 */
public final class ViewAnimator2 {

    /** Told when the animation ends, or is cancelled. */
    public interface AnimationEndListener {
        void call(Animator animation);
    }

    private final BaseViewAnimation animation;
    private long duration = 1000L;
    private long delay;
    private AnimationEndListener endListener;
    private AnimationEndListener cancelListener;

    private ViewAnimator2(BaseViewAnimation animation) {
        this.animation = animation;
    }

    public static ViewAnimator2 with(BaseViewAnimation animation) {
        return new ViewAnimator2(animation);
    }

    public ViewAnimator2 duration(long millis) {
        duration = millis;
        return this;
    }

    public ViewAnimator2 delay(long millis) {
        delay = millis;
        return this;
    }

    public ViewAnimator2 onEnd(AnimationEndListener listener) {
        endListener = listener;
        return this;
    }

    public ViewAnimator2 onCancel(AnimationEndListener listener) {
        cancelListener = listener;
        return this;
    }

    public Animator playOn(View target) {
        Animator animator = animation.create(target);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
                if (cancelListener != null) {
                    cancelListener.call(a);
                }
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled && endListener != null) {
                    endListener.call(a);
                }
            }
        });
        animator.start();
        return animator;
    }
}
