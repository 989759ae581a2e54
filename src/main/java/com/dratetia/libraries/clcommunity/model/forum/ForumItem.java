package com.dratetia.libraries.clcommunity.model.forum;

/** A forum a feature recommends; a car-show feature's forums carry its live room. */
public class ForumItem {
    public String fid;
    public String name;
    private String liveId;

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }
}
