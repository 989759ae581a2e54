package cn.branonex.drivingtest.widget.dialog;

/**
 * One row of a {@link CertTypeDialog}: the text shown, its colour resource (0 keeps the dialog's
 * default) and the value the caller reads back when the row is chosen.
 */
public class CertOptionItem {
    private String text;
    private int textColor;
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** The colour resource of the option's text. */
    public void setTextColorRes(int colorRes) {
        setTextColor(colorRes);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
