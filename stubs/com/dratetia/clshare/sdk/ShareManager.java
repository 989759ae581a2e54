// Stand-in for the maker's share SDK manager (com.dratetia.clshare.sdk, no public artifact): no
// platform SDK is here to wait for a screen's result, so results handed to it are let go.
package com.dratetia.clshare.sdk;

import android.content.Intent;

public final class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /** The screen a share was started from is back; no platform's answer is waited for. */
    public void onResume() {
    }

    /** A platform's answer to a share started from the screen; none is waited for here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
