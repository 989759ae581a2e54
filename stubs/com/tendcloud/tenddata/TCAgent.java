// Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.TCAgent; TalkingData ships its
// jar from its own site, no registry serves it). It records nothing and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;

public final class TCAgent {

    private TCAgent() {
    }

    /** A screen came to the front. */
    public static void onResume(Activity activity) {
    }

    /** A screen left the front. */
    public static void onPause(Activity activity) {
    }
}
