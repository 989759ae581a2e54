package cn.branonex.drivingtest.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.drivingtest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: a title, one row per {@link CertOptionItem} and a cancel row. A click on a
 * row reports its index to the listener; the caller decides when to dismiss. Cancel dismisses.
 */
public class CertTypeDialog extends Dialog {

    public interface ItemClickListener {
        void onClickPb(int index);
    }

    private final String title;
    private final int titleColor;
    private final List<CertOptionItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public CertTypeDialog(Context context, String title, List<CertOptionItem> items) {
        this(context, title, 0, items);
    }

    public CertTypeDialog(Context context, String title, int titleColor, List<CertOptionItem> items) {
        super(context);
        this.title = title;
        this.titleColor = titleColor;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Same listener slot, under the name the reply-operation sheet's callers use. */
    public void setOperationListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = newRow(context, title, titleColor != 0 ? titleColor : R.color.common_desc, 13);
            root.addView(titleView);
            root.addView(newDivider(context));
        }
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            CertOptionItem item = items.get(i);
            TextView row = newRow(context, item.getText(),
                    item.getTextColor() != 0 ? item.getTextColor() : R.color.text_primary, 16);
            row.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onClickPb(index);
                }
            });
            root.addView(row);
            root.addView(newDivider(context));
        }
        View gap = new View(context);
        gap.setBackgroundColor(ContextCompat.getColor(context, R.color.page_background));
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 6)));
        TextView cancel = newRow(context, context.getString(R.string.ui2_cancel), R.color.text_secondary, 16);
        cancel.setOnClickListener(v -> dismiss());
        root.addView(cancel);
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private static TextView newRow(Context context, String text, int colorRes, int sp) {
        TextView row = new TextView(context);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(dp(context, 50));
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        row.setTextColor(ContextCompat.getColor(context, colorRes));
        return row;
    }

    private static View newDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.page_background));
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
