package com.dratetia.libraries.clcommunity.ui.feature.util;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list whose scroll offset is the distance from the list's top, counted from the heights
 * of the rows laid out so far (the plain manager estimates it from an average row).
 */
public class LinearLayoutManagerAccurateOffset extends LinearLayoutManager {
    private final SparseIntArray heights = new SparseIntArray();

    public LinearLayoutManagerAccurateOffset(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        recordChildHeights();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        recordChildHeights();
        return scrolled;
    }

    /** Notes the height of each row now laid out, by its adapter position. */
    private void recordChildHeights() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        View first = getChildAt(0);
        int position = getPosition(first);
        int offset = -getDecoratedTop(first);
        for (int i = 0; i < position; i++) {
            offset += heights.get(i);
        }
        return offset;
    }
}
