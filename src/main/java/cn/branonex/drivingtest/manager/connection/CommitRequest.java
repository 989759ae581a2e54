package cn.branonex.drivingtest.manager.connection;

/**
 * An answer committed during a PK game; it is sent like any other request over the connection.
 */
public final class CommitRequest {
    private CommitRequest() {
    }

    /** How the commit fared; the same outcomes as {@link NetworkEvents.CommitCallback}. */
    public interface CommitCallback extends NetworkEvents.CommitCallback {
    }
}
