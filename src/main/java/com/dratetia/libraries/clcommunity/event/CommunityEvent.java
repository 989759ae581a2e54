package com.dratetia.libraries.clcommunity.event;

/** The signed-in user's follow of another user changed (followStatus 1: follows, 0: not). */
public class CommunityEvent {
    public final String uid;
    public final int followStatus;

    public CommunityEvent(String uid, int followStatus) {
        this.uid = uid;
        this.followStatus = followStatus;
    }
}
