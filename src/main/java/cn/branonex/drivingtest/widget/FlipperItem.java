package cn.branonex.drivingtest.widget;

/**
 * An entry of a {@link FlipperView}: a title, with an optional icon, body text and link.
 */
public class FlipperItem {

    private final String title;
    private String icon;
    private String content;
    private String link;

    public FlipperItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
