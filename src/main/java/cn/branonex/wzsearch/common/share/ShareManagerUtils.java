/*
 * Maps a share channel to the manager that carries it out, and creates a new manager bound to the
 * given Activity on every call. Also holds addIntegral, whose deprecated overload forwards to the
 * other one.
 */
package cn.branonex.wzsearch.common.share;

import android.app.Activity;
import android.content.Context;

import cn.branonex.wzsearch.common.share.manager.ShareCopyLinkManager;
import cn.branonex.wzsearch.common.share.manager.ShareDownloadManager;
import cn.branonex.wzsearch.common.share.manager.ShareQQManager;
import cn.branonex.wzsearch.common.share.manager.ShareSMSManager;
import cn.branonex.wzsearch.common.share.manager.ShareSinaManager;
import cn.branonex.wzsearch.common.share.manager.ShareWeiXinCircleManager;
import cn.branonex.wzsearch.common.share.manager.ShareWeiXinManager;

/**
 * 分享管理器工具类
 */

public class ShareManagerUtils {
    @Deprecated
    public static void addIntegral(final Context context, EnumShareType type, int margin,
                                   String drivingScore, String drivingTotalMeters) {
        // The context argument is dropped when forwarding.
        addIntegral(type, margin, drivingScore, drivingTotalMeters);
    }

    /**
     * 增加积分
     *
     * @param type
     */
    public static void addIntegral(EnumShareType type, int margin, String drivingScore,
                                   String drivingTotalMeters) {
    }

    /**
     * 获取分享管理器
     *
     * @param channel
     * @return
     */
    public static AShareManager getShareManager(Activity activity,EnumShareChannel channel) {
        AShareManager shareManager = null;
        // Channels with no case, such as TYPE_REFRESH, leave shareManager null, and
        // ShareHelper.doShare then skips the share. A null channel makes this switch throw
        // NullPointerException.
        switch (channel) {
            // 分享到车友社区也走微信分享流程
            case TYPE_CHEYOU:
            case TYPE_WEIXIN:
                shareManager = new ShareWeiXinManager(activity);
                break;
            case TYPE_WEIXIN_CIRCLE:
                shareManager = new ShareWeiXinCircleManager(activity);
                break;
            case TYPE_SINA:
                shareManager = new ShareSinaManager(activity);
                break;
            case TYPE_DOWNLOAD:
                shareManager = new ShareDownloadManager(activity);
                break;
            case TYPE_QQ:
                shareManager = new ShareQQManager(activity);
                break;
            case TYPE_COPY_LINK:
                shareManager = new ShareCopyLinkManager(activity);
                break;
            case TYPE_SMS://短信
                shareManager = new ShareSMSManager(activity);
                break;
        }
        return shareManager;
    }


}
