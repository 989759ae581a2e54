package cn.branonex.drivingtest.share;

import cn.branonex.drivingtest.R;

import com.dratetia.clshare.api.DratetiaShareClient;

/**
 * The entries of the share panel: the places content can be shared to, then the page actions
 * (copy link, open in browser, font size, refresh) offered in the panel's second row.
 */
public enum ShareChannel {
    Wechat("微信", DratetiaShareClient.CHANNEL_WECHAT, R.drawable.selector_share_weixin),
    WechatCircle("朋友圈", DratetiaShareClient.CHANNEL_WECHAT_MOMENTS, R.drawable.selector_share_weixin_circle),
    WechatFavorite("微信收藏", DratetiaShareClient.CHANNEL_WECHAT_FAVORITE, R.drawable.ic_share_wechat_favorite),
    QQ("QQ", DratetiaShareClient.CHANNEL_QQ, R.drawable.selector_share_qq),
    QZone("QQ空间", DratetiaShareClient.CHANNEL_QZONE, R.drawable.ic_share_qzone),
    Weibo("新浪微博", DratetiaShareClient.CHANNEL_WEIBO, R.drawable.selector_share_sina),
    SMS("短信", DratetiaShareClient.CHANNEL_SMS, R.drawable.selector_share_sms),
    /** The app's own forum; the screen that offers it posts there itself. */
    KaoYouQuan("考友圈", 0, R.drawable.selector_share_friends),
    CopyLink("复制链接", 0, R.drawable.selector_share_copy),
    OpenBrowser("浏览器打开", 0, R.drawable.ic_share_browser),
    FontSize("字体大小", 0, R.drawable.ic_share_font_size),
    Refresh("刷新", 0, R.drawable.selector_refresh_icon_bg);

    /** The name shown under the icon (and used in statistics). */
    public final String label;
    /** The share client's channel, or 0 for the entries the client does not share to. */
    final int clientChannel;
    final int icon;

    ShareChannel(String label, int clientChannel, int icon) {
        this.label = label;
        this.clientChannel = clientChannel;
        this.icon = icon;
    }
}
