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

    public void release() {
        listener = null;
    }
}
