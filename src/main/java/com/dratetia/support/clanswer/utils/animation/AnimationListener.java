package com.dratetia.support.clanswer.utils.animation;

/** Listeners of a {@link ViewAnimator}'s run. */
public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
