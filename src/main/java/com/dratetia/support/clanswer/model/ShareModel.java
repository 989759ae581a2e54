/*
 * Builds a share payload for one channel: the plain text always goes into a ShareContent, and the
 * weibo and all channels also get a prepared message ending in SHARE_DOWNLOAD_URL. When money is
 * non-empty, the message includes the amount; otherwise a generic invitation is used.
 */
package com.dratetia.support.clanswer.model;

import android.text.TextUtils;

import com.dratetia.clshare.model.ShareContent;

public class ShareModel {
    public static final String CHANNEL_WECHAT = "wechat";//微信好友
    public static final String CHANNEL_WECHAT_CIRCEL = "wechat_circel";//微信朋友圈
    public static final String CHANNEL_QQ = "qq";
    public static final String CHANNEL_QQZONE = "qqzone";
    public static final String CHANNEL_WEIBO = "weibo";
    public static final String CHANNEL_ALL = "all";
    /**
     * Not final, so reassigning it changes the link in every message built afterwards.
     */
    public static String SHARE_DOWNLOAD_URL = "http://app.example/url/download";
    public ShareContent shareData;
    /**
     * Filled only for CHANNEL_ALL, where the message is kept on the model instead of being set on
     * the ShareContent.
     */
    public String weiBoContent;
    public String channel;
    public boolean isInHalfAnHourBefore = false;

    public static ShareModel create(String text, String channel, String money) {
        ShareModel shareModel = new ShareModel();
        shareModel.channel = channel;
        ShareContent content = new ShareContent();
        content.setContent(text);
        // Only the weibo channel gets this text on the ShareContent; other single channels carry
        // just the plain text.
        if (CHANNEL_WEIBO.equals(channel)) {
            if (!TextUtils.isEmpty(money)) {
                content.setWeiboContent("我刚刚答题，赢了" + money + "元，快来和我一起瓜分奖金呀～@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL);
            } else {
                content.setWeiboContent("快来和我一起，答题瓜分百万奖金！@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL);
            }
        }
        if (CHANNEL_ALL.equals(channel)) {
            if (!TextUtils.isEmpty(money)) {
                shareModel.weiBoContent = "我刚刚答题，赢了" + money + "元，快来和我一起瓜分奖金呀～@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL;
            } else {
                shareModel.weiBoContent = "快来和我一起，答题瓜分百万奖金！@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL;
            }
        }
        shareModel.shareData = content;
        return shareModel;
    }

    public void setInHalfHour(boolean isInHalfHour) {
        this.isInHalfAnHourBefore = isInHalfHour;
    }

    /**
     * Same as the three-argument create, but it also records the half-hour flag on the model.
     */
    public static ShareModel create(String text, String channel, String money, boolean isInHalfAnHourBefore) {
        ShareModel shareModel = new ShareModel();
        shareModel.channel = channel;
        shareModel.setInHalfHour(isInHalfAnHourBefore);
        ShareContent content = new ShareContent();
        content.setContent(text);
        if (CHANNEL_WEIBO.equals(channel)) {
            if (!TextUtils.isEmpty(money)) {
                content.setWeiboContent("我刚刚答题，赢了" + money + "元，快来和我一起瓜分奖金呀～@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL);
            } else {
                content.setWeiboContent("快来和我一起，答题瓜分百万奖金！@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL);
            }
        }
        if (CHANNEL_ALL.equals(channel)) {
            if (!TextUtils.isEmpty(money)) {
                shareModel.weiBoContent = "我刚刚答题，赢了" + money + "元，快来和我一起瓜分奖金呀～@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL;
            } else {
                shareModel.weiBoContent = "快来和我一起，答题瓜分百万奖金！@示例应用 #示例老司机｜开车稳稳di#" + SHARE_DOWNLOAD_URL;
            }
        }
        shareModel.shareData = content;
        return shareModel;
    }

    public static ShareModel create(String text, String channel) {
        // An empty money string selects the message without an amount.
        return create(text, channel, "");
    }
}
