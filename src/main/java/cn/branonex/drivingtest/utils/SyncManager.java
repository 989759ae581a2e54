package cn.branonex.drivingtest.utils;

import android.text.TextUtils;

import cn.branonex.drivingtest.config.AppPrefs;

/**
 * State of the local news messages (notifications made on the device): their status is kept per
 * message, and the message last clicked is remembered so its click can be reported to the
 * server.
 */
public class SyncManager {

    public static final SyncManager INSTANCE = new SyncManager();

    /** Message status: shown in the notification bar. */
    public static final int STATUS_SHOWN = 1;
    /** Message status: opened by the user. */
    public static final int STATUS_CLICKED = 2;

    static final String KEY_STATUS_PREFIX = "local_msg_status_";
    static final String KEY_LAST_CLICKED = "last_local_click_msg_id";

    private SyncManager() {
    }

    public void updateMsgStatus(String msgId, int status) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        AppPrefs.getAppPref().putInt(KEY_STATUS_PREFIX + msgId, status);
        if (status == STATUS_CLICKED) {
            AppPrefs.getAppPref().putString(KEY_LAST_CLICKED, msgId);
        }
    }
}
