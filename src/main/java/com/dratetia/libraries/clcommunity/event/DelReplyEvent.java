package com.dratetia.libraries.clcommunity.event;

/** A reply of the topic was deleted. */
public class DelReplyEvent {
    public final String tid;
    public final String pid;

    public DelReplyEvent(String tid) {
        this(tid, null);
    }

    public DelReplyEvent(String tid, String pid) {
        this.tid = tid;
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }
}
