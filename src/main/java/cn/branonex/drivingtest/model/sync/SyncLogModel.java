package cn.branonex.drivingtest.model.sync;

/** The user's last record sync on the server: the question data version and the time. */
public class SyncLogModel {
    public int last_qdata_version;
    public String last_sync_time;
}
