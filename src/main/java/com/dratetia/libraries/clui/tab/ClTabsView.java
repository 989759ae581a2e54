package com.dratetia.libraries.clui.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/** A row of text tabs kept in step with a pager; the chosen one is highlighted. */
public class ClTabsView extends LinearLayout {

    public interface OnItemSelectListener {
        void onSelect(int position, String title);
    }

    private OnItemSelectListener listener;
    private int current = -1;

    public ClTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Follows the pager: a page turned to selects its tab. */
    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                highlight(position);
            }
        });
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setTabs(List<String> titles, int selected) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(v -> setCurrentPosition(position));
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        current = -1;
        highlight(selected);
    }

    /** Selects the tab, as a tap on it does: the listener hears of it. */
    public void setCurrentPosition(int position) {
        highlight(position);
        if (listener != null && position < getChildCount()) {
            listener.onSelect(position, ((TextView) getChildAt(position)).getText().toString());
        }
    }

    private void highlight(int position) {
        if (position == current || position >= getChildCount()) {
            return;
        }
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#1E88E5") : Color.parseColor("#666666"));
        }
    }
}
