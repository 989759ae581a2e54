package cn.branonex.drivingtest.widget.dialog;

/** One row of an {@link ItemListDialog}: its text and text colour. */
public class DialogItem {
    private CharSequence text;
    private int textColorRes;

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setTextColorRes(int textColorRes) {
        this.textColorRes = textColorRes;
    }

    CharSequence getText() {
        return text;
    }

    int getTextColorRes() {
        return textColorRes;
    }
}
