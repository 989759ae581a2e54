package cn.branonex.wzsearch.common.share;

/** The buttons of the share dialog: places to share to, and the page actions. */
public enum EnumShareChannel {
    /** The app's own community (shared like a WeChat message). */
    TYPE_CHEYOU,
    TYPE_WEIXIN,
    TYPE_WEIXIN_CIRCLE,
    TYPE_QQ,
    TYPE_SINA,
    /** Saves the picture to the album. */
    TYPE_DOWNLOAD,
    TYPE_COPY_LINK,
    TYPE_SMS,
    /** Reloads the page; the screen handles it, no share manager does. */
    TYPE_REFRESH
}
