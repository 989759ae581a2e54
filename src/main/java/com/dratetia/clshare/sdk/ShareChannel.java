package com.dratetia.clshare.sdk;

import com.dratetia.clshare.api.DratetiaShareClient;

/** The places content is shared to, each with the share client's channel. */
public enum ShareChannel {
    TYPE_WEIXIN(DratetiaShareClient.CHANNEL_WECHAT),
    TYPE_WEIXIN_CIRCLE(DratetiaShareClient.CHANNEL_WECHAT_MOMENTS),
    TYPE_QQ(DratetiaShareClient.CHANNEL_QQ),
    TYPE_SINA(DratetiaShareClient.CHANNEL_WEIBO),
    /** The app's own community (车友), which no share client serves. */
    TYPE_CHEYOU(0);

    public final int clientChannel;

    ShareChannel(int clientChannel) {
        this.clientChannel = clientChannel;
    }
}
