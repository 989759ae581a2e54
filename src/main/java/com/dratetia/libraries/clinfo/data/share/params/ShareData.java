package com.dratetia.libraries.clinfo.data.share.params;

/** What a news screen shares: a picture, the topic it comes from and its title. */
public class ShareData {

    public final String img;
    public final String tid;
    public final String title;

    public ShareData(String img, String tid, String title) {
        this.img = img;
        this.tid = tid;
        this.title = title;
    }
}
