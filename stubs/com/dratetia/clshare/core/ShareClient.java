// Stand-in for the maker's share SDK core (com.dratetia.clshare.core, no public artifact): it holds
// the one listener that hears the result of a WeChat sign-in started for binding an account.
package com.dratetia.clshare.core;

import com.dratetia.clshare.callback.ShareCallback;

public final class ShareClient {
    private static final ShareClient INSTANCE = new ShareClient();

    private ShareCallback listener;

    private ShareClient() {
    }

    public static ShareClient getInstance() {
        return INSTANCE;
    }

    public void setListener(ShareCallback listener) {
        this.listener = listener;
    }

    public ShareCallback getListener() {
        return listener;
    }

    /** A screen that shares came back to the front; no platform SDK here waits for it. */
    public void onResume() {
    }

    /** A platform's answer to a share; no platform SDK here is waiting for one. */
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void release() {
        listener = null;
    }
}
