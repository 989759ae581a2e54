package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.List;

/** A dialog of text rows, one per item; a tap on a row goes to the listener with its index. */
public class ItemListDialog extends Dialog {
    private OnItemSelectListener listener;

    public ItemListDialog(Context context, List<? extends DialogItem> items) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            DialogItem item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getText());
            row.setGravity(Gravity.CENTER);
            row.setTextSize(16);
            if (item.getTextColorRes() != 0) {
                row.setTextColor(ContextCompat.getColor(context, item.getTextColorRes()));
            }
            row.setOnClickListener(v -> {
                if (listener != null && listener.onCaptureDone(index)) {
                    dismiss();
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        setContentView(list);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
