package com.dratetia.support.clchelunhelper.model.forum;

/** A picture of a post: its address, its small version and its size. */
public class ImageModel {
    public String url;
    public String thumb;
    public String width;
    public String height;

    public String getUrl() {
        return url;
    }
}
