package com.dratetia.clshare.model;

/** Share content with its own text for Weibo, where the link goes into the text. */
public class ShareContent extends DratetiaShareContent {
    private String weiboContent;

    public String getWeiboContent() {
        return weiboContent;
    }

    public void setWeiboContent(String weiboContent) {
        this.weiboContent = weiboContent;
    }
}
