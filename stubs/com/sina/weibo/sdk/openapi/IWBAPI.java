// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: the Weibo app API.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareCallback;

public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    boolean isWBAppInstalled();

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);

    /** Hands a share result delivered to onActivityResult to the callback. */
    void doResultIntent(Intent data, WbShareCallback callback);
}
