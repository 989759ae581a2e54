package cn.branonex.drivingtest.manager.connection;

/**
 * How a request sent over the PK game connection fared. The server's answer itself arrives later
 * as a message to the connection's listeners; these callbacks only say whether the request left.
 * They run on the main thread.
 */
public final class NetworkEvents {
    private NetworkEvents() {
    }

    public interface CommitCallback {
        /** The request was handed to the open connection. */
        void success();

        /** The open connection did not take the request. */
        void onFailure();

        /** There was no open connection; it is being opened again, so the request may be repeated. */
        void onReconnecting();

        /** The device has no network. */
        void onNetworkUnavailable();
    }

    /** The callback of a request that starts the game; the same outcomes as {@link CommitCallback}. */
    public interface SendCallback extends CommitCallback {
    }
}
