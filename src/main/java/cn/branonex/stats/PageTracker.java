package cn.branonex.stats;

import android.app.Activity;

import com.tendcloud.tenddata.TCAgent;

/** The app's page statistics: each screen's start and end go to the TalkingData page agent. */
public final class PageTracker {
    private PageTracker() {
    }

    public static void onResume(Activity activity) {
        TCAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        TCAgent.onPause(activity);
    }
}
