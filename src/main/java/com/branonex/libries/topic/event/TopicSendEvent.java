package com.branonex.libries.topic.event;

/** The forum chosen for a new topic: its id and name. */
public class TopicSendEvent {
    public final String forumId;
    public final String forumName;

    public TopicSendEvent(String forumId, String forumName) {
        this.forumId = forumId;
        this.forumName = forumName;
    }
}
