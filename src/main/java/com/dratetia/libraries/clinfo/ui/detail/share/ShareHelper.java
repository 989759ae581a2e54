package com.dratetia.libraries.clinfo.ui.detail.share;

import android.app.Activity;

import com.dratetia.clshare.sdk.ShareCallbacks;
import com.dratetia.clshare.sdk.ShareChannel;
import com.dratetia.clshare.sdk.ShareContentProvider;
import com.dratetia.libraries.clcommunity.utils.share.ShareHelper2;
import com.dratetia.libraries.clinfo.data.share.params.ShareData;

/** The news screens' share helper: shares a topic or one of its pictures to WeChat through the community's helper. */
public class ShareHelper extends ShareHelper2 {

    public ShareHelper(Activity activity) {
        super(activity);
    }

    public void setShareData(final ShareData data) {
        setProvider(new ShareContentProvider() {
            @Override
            public ShareChannel[] getChannels() {
                return new ShareChannel[]{ShareChannel.TYPE_WEIXIN};
            }

            @Override
            public com.dratetia.clshare.sdk.data.ShareData createShareData(ShareChannel channel) {
                com.dratetia.clshare.sdk.data.ShareData shared = new com.dratetia.clshare.sdk.data.ShareData();
                shared.pic = data.img;
                shared.title = data.title;
                shared.content = data.title;
                return shared;
            }
        });
    }

    public void setShareCallback(ShareCallbacks.ShareCallback callback) {
        setCallback(callback);
    }

    public void share() {
        share(ShareChannel.TYPE_WEIXIN);
    }
}
