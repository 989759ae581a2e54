package com.dratetia.clshare.sdk.data;

/**
 * What is shared: picture, title, text and web page; for a WeChat mini program also its account
 * (userName), page path and type; activityId names the activity shared.
 */
public class ShareData {
    public String pic;
    public String title;
    public String content;
    public String webpageUrl;
    public String userName;
    public String path;
    public String activityId;
    public int type;
}
