package com.dratetia.libraries.clinfo.data.share.params;

/** One picture of a topic shared on its own. */
public class ShareImageParams extends ShareData {

    public ShareImageParams(String img, String tid, String title) {
        super(img, tid, title);
    }
}
