package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.branonex.baojia.R;

/**
 * A bar of menus side by side (e.g. sort, city, series); a tap selects the menu and tells the
 * listener, which opens the menu's choices and later shows the chosen one as the menu's text.
 */
public class SelectMenuView extends LinearLayout {

    public interface MenuSelectListener {
        void onMenuSelect(View view, int position, boolean isChecked);
    }

    private MenuSelectListener listener;

    public SelectMenuView(Context context) {
        this(context, null);
    }

    public SelectMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setMenuItems(String[] items) {
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView menu = new TextView(getContext());
            menu.setText(items[i]);
            menu.setGravity(Gravity.CENTER);
            menu.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.bj_tag_text));
            int padding = (int) (10 * getResources().getDisplayMetrics().density);
            menu.setPadding(0, padding, 0, padding);
            final int position = i;
            menu.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                if (listener != null) {
                    listener.onMenuSelect(v, position, v.isSelected());
                }
            });
            addView(menu, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setMenuText(int position, String text) {
        if (position < getChildCount()) {
            ((TextView) getChildAt(position)).setText(text);
        }
    }

    public void setOnMenuSelectListener(MenuSelectListener listener) {
        this.listener = listener;
    }
}
