package cn.branonex.drivingtest.model;

/** A label on an order: its text, text colour and background (one colour, or "from,to"). */
public class TagInfo {
    private String text;
    private String color;
    private String bg_color;

    public String getText() {
        return text;
    }

    public String getColor() {
        return color;
    }

    public String getBg_color() {
        return bg_color;
    }
}
