package cn.branonex.drivingtest.share;

import android.text.TextUtils;

import com.dratetia.clshare.model.DratetiaShareContent;

/**
 * What one share offers: the default content ({@link #shareData}, also reachable as
 * {@link #defaultContent}) and, where a channel needs other text or pictures, that channel's own
 * content. A channel without its own content shares the default one.
 */
public class ShareContent {
    public final DratetiaShareContent shareData;
    /** The same object as {@link #shareData}. */
    public final DratetiaShareContent defaultContent;
    public DratetiaShareContent wechatContent;
    public DratetiaShareContent qqContent;
    public DratetiaShareContent qzoneContent;
    public DratetiaShareContent weiboContent;
    public DratetiaShareContent smsContent;

    public ShareContent(DratetiaShareContent content) {
        this.shareData = content != null ? content : new DratetiaShareContent();
        this.defaultContent = shareData;
    }

    /** The content to send to the channel. */
    public DratetiaShareContent contentFor(ShareChannel channel) {
        DratetiaShareContent own = null;
        switch (channel) {
            case Wechat:
            case WechatCircle:
            case WechatFavorite:
                own = wechatContent;
                break;
            case QQ:
                own = qqContent;
                break;
            case QZone:
                own = qzoneContent != null ? qzoneContent : qqContent;
                break;
            case Weibo:
                own = weiboContent;
                break;
            case SMS:
                own = smsContent;
                break;
            default:
                break;
        }
        return own != null ? own : shareData;
    }

    /** The content a page asked to share through the web bridge; null when it gave none. */
    public static ShareContent from(com.dratetia.support.clwebview.ShareContent page) {
        if (page == null) {
            return null;
        }
        DratetiaShareContent content = new DratetiaShareContent();
        content.setTitle(page.title);
        content.setContent(page.summary);
        content.setLink(page.link);
        setImage(content, page.image);
        ShareContent share = new ShareContent(content);
        com.dratetia.support.clwebview.ShareContent.SystemShare system = page.systemShare;
        if (system != null && !TextUtils.isEmpty(system.content)) {
            // the plain text the page wrote for text-only channels
            DratetiaShareContent sms = new DratetiaShareContent();
            sms.setTitle(TextUtils.isEmpty(system.title) ? page.title : system.title);
            sms.setContent(system.content);
            sms.setLink(TextUtils.isEmpty(system.link) ? page.link : system.link);
            setImage(sms, TextUtils.isEmpty(system.image) ? page.image : system.image);
            share.smsContent = sms;
            share.weiboContent = sms;
        }
        return share;
    }

    /** A web address becomes the image URL, anything else the local image path. */
    static void setImage(DratetiaShareContent content, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        if (image.startsWith("http://") || image.startsWith("https://")) {
            content.setImageUrl(image);
        } else {
            content.setImagePath(image.startsWith("file://") ? image.substring(7) : image);
        }
    }
}
