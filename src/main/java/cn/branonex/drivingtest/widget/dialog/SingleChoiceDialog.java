package cn.branonex.drivingtest.widget.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** Picks one of several texts; the chosen index goes to the listener, which says whether to close. */
public class SingleChoiceDialog {
    private final Context context;
    private final String[] items;
    private int selectedIndex;
    private OnItemSelectListener listener;

    /** {@code selectedIndex}: the row checked when the dialog first opens. */
    public SingleChoiceDialog(Context context, String[] items, int selectedIndex) {
        this.context = context;
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, selectedIndex, (dialog, which) -> {
                    selectedIndex = which;
                    if (listener == null || listener.onCaptureDone(which)) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
