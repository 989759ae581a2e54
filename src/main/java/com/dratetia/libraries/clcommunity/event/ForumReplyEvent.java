package com.dratetia.libraries.clcommunity.event;

/** A reply was sent to a topic: the topic, the reply's id and its text. */
public class ForumReplyEvent {
    private final String topicId;
    private final String replyId;
    private final String replyContent;

    public ForumReplyEvent(String topicId, String replyId, String replyContent) {
        this.topicId = topicId;
        this.replyId = replyId;
        this.replyContent = replyContent;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
