package com.dratetia.clshare.api;

import android.os.Bundle;

/**
 * The result of a share, sign-in or mini-program launch through {@link DratetiaShareClient}; it is
 * called once, on the main thread.
 */
public interface DratetiaShareCallback {
    /**
     * Done. A WeChat sign-in brings access_token, openid, unionid, nickname and headimgurl in the
     * bundle; a share may bring nothing.
     */
    void onComplete(Bundle bundle);

    void onError(int errorCode, String message);

    void onCancel();
}
