package cn.branonex.drivingtest.manager;

/** The unread counts of the topic circle: replies to the user's topics, and notices. */
public final class UnreadStore {
    private static final UnreadStore INSTANCE = new UnreadStore();

    public int unreadTopicCount;
    public int unreadNoticeCount;

    private UnreadStore() {
    }

    public static UnreadStore getInstance() {
        return INSTANCE;
    }
}
