package com.dratetia.libraries.clcommunity.ui.detail.n;

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;

/** Where a manage action on a topic or reply (tid, pid) stands. */
public class VoteInfo {
    private final String tid;
    private final String pid;
    private final LoadState loadState;

    public VoteInfo(String tid, String pid, LoadState loadState) {
        this.tid = tid;
        this.pid = pid;
        this.loadState = loadState;
    }

    public String getTid() {
        return tid;
    }

    public String getPid() {
        return pid;
    }

    public LoadState getLoadState() {
        return loadState;
    }
}
