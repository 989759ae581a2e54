package com.dratetia.libraries.clinfo.model.info;

/** One banner: its picture and the link it opens. */
public class BannerItem2 {
    public String id;
    public String img;
    public String url;
}
