package com.dratetia.libraries.clcommunity.event;

/** A reply of the topic was deleted. */
public class DelReplyEvent {
    public final String tid;

    public DelReplyEvent(String tid) {
        this.tid = tid;
    }
}
