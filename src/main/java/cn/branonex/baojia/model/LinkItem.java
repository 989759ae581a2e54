package cn.branonex.baojia.model;

/** A titled link. */
public class LinkItem {
    public String name;
    public String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
