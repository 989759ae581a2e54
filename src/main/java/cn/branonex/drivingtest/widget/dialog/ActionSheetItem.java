package cn.branonex.drivingtest.widget.dialog;

/** A row of an {@link ActionSheetDialog}. */
public class ActionSheetItem extends DialogItem {

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
