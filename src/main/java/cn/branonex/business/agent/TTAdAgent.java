package cn.branonex.business.agent;

import android.app.Activity;
import android.util.Log;

/**
 * Loads the full-screen video ads shown around exams. The ad network's SDK is not part of this
 * build, so a preload never delivers an ad and callers keep their ad-free path.
 */
public final class TTAdAgent {
    private static final String TAG = "TTAdAgent";
    private static final TTAdAgent INSTANCE = new TTAdAgent();

    private TTAdAgent() {
    }

    public static TTAdAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for an ad to be ready for the activity.
     *
     * @param vertical true for a portrait ad
     */
    public void preLoadAd(Activity activity, boolean vertical) {
        if (activity == null) {
            return;
        }
        Log.d(TAG, "no ad source, nothing preloaded (" + (vertical ? "portrait" : "landscape") + ")");
    }
}
