package com.dratetia.clshare.sdk;

/** The callbacks of a share. */
public final class ShareCallbacks {
    private ShareCallbacks() {
    }

    /** How a share to a channel goes. */
    public interface ShareCallback {
        void onSharing(ShareChannel channel);

        void onSuccess(ShareChannel channel);

        void onFailure(ShareChannel channel);

        void onCancel(ShareChannel channel);
    }
}
