package cn.branonex.drivingtest.utils;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.utils.syn.SyncManager;

/**
 * Brings the local study records up to date with the account when the main screen reloads its
 * data (the record sync runs when it is due, see {@link SyncManager#start()}).
 */
public class DataSyncManager {

    private static final DataSyncManager INSTANCE = new DataSyncManager();

    public static DataSyncManager getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        SyncManager.getInstance(JKApplication.instance()).start();
    }
}
