package cn.branonex.drivingtest.widget.dialog;

/** The row chosen in a list dialog; returning true closes the dialog. */
public interface OnItemSelectListener {
    boolean onCaptureDone(int index);
}
