package cn.branonex.drivingtest.animation;

import android.animation.Animator;
import android.view.View;

/** One view animation of {@link ViewAnimator2}: the animator it runs on a view. */
public abstract class BaseViewAnimation {

    /** The animator that plays this animation on the view; the caller sets its timing and starts it. */
    protected abstract Animator create(View target);
}
