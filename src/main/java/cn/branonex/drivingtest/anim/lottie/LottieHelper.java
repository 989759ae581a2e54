package cn.branonex.drivingtest.anim.lottie;

import android.util.Log;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Prepares a LottieAnimationView whose animation is loaded from a URL. Lottie's default failure
 * listener throws on the main thread when a network animation cannot be loaded or parsed; the
 * listener set here only logs the failure, so a bad URL leaves the view empty instead of
 * crashing the screen. Loaded compositions stay in Lottie's cache, so lists reuse them.
 */
public final class LottieHelper {
    private static final String TAG = "LottieHelper";

    private LottieHelper() {
    }

    public static void configure(LottieAnimationView view) {
        if (view == null) {
            return;
        }
        view.setCacheComposition(true);
        view.setFailureListener(error -> Log.w(TAG, "animation failed to load", error));
    }
}
