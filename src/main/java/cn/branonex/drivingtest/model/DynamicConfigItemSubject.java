package cn.branonex.drivingtest.model;

/** One configurable entry of the subject 1/4 learn page: its text, icon, link and kind. */
public class DynamicConfigItemSubject {
    private String text;
    private String icon;
    private String clickUrl;
    private int type;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getType() {
        return type;
    }
}
