package cn.branonex.drivingtest.manager.pk;

import cn.branonex.drivingtest.manager.connection.NetworkEvents;

/**
 * The requests of the PK game screens (entering a room from an invitation, ...); they travel over
 * {@link cn.branonex.drivingtest.manager.connection.ConnectionManager}.
 */
public final class PkRequestManager {
    private PkRequestManager() {
    }

    /** How a request fared; the same outcomes as {@link NetworkEvents.CommitCallback}. */
    public interface CommitCallback extends NetworkEvents.CommitCallback {
    }
}
