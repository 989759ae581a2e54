package com.dratetia.libraries.clcommunity.event;

/**
 * Something of the community changed: the signed-in user's follow of another user (uid and
 * followStatus, "1" follows), or a topic's state (topicId and state, {@link #STATE_DELETED}).
 */
public class CommunityEvent {
    public static final int STATE_DELETED = 1;

    public final String uid;
    public final String followStatus;
    private final String topicId;
    private final int state;

    public CommunityEvent(String uid, String followStatus) {
        this(uid, followStatus, null, 0);
    }

    private CommunityEvent(String uid, String followStatus, String topicId, int state) {
        this.uid = uid;
        this.followStatus = followStatus;
        this.topicId = topicId;
        this.state = state;
    }

    /** The topic's state changed. */
    public static CommunityEvent topic(String topicId, int state) {
        return new CommunityEvent(null, null, topicId, state);
    }

    public String getTopicId() {
        return topicId;
    }

    public int getState() {
        return state;
    }
}
