package cn.branonex.baojia.model;

/** A one-line notice with a link. */
public class ShortTips {
    public String firstword;
    public String title;
    public String url;
}
