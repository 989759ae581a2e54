package com.dratetia.libraries.clinfo.ui.detail.helper;

import com.dratetia.libraries.clinfo.data.model.Resource;

/** The state of deleting a reply, and which reply: its pid, its topic and its row. */
public class ReplyActionEvent {
    private final Resource<Object> resource;
    private final String pid;
    private final String tid;
    private final int position;

    public ReplyActionEvent(Resource<Object> resource, String pid, String tid, int position) {
        this.resource = resource;
        this.pid = pid;
        this.tid = tid;
        this.position = position;
    }

    public Resource<Object> getResource() {
        return resource;
    }

    public String getPid() {
        return pid;
    }

    public String getReplyId() {
        return pid;
    }

    public String getTid() {
        return tid;
    }

    public int getPosition() {
        return position;
    }
}
