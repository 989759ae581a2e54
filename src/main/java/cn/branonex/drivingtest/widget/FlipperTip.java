package cn.branonex.drivingtest.widget;

/**
 * A one-line tip shown by {@link FlipperView#setFlipperData}, with an optional link.
 */
public class FlipperTip {

    private final String text;
    private final String link;

    public FlipperTip(String text, String link) {
        this.text = text;
        this.link = link;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }
}
