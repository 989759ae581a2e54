package cn.branonex.drivingtest.widget.dialog;

import android.content.Context;

import java.util.List;

/** The list dialog whose rows are actions; a tap goes to the listener, which closes it itself. */
public class ActionSheetDialog extends ItemListDialog {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public ActionSheetDialog(Context context, List<? extends DialogItem> items) {
        super(context, items);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnItemSelectListener(index -> {
            listener.onItemClick(index);
            return false;
        });
    }
}
