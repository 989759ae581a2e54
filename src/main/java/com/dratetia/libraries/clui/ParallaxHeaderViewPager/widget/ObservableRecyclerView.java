package com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/** A list of the parallax header screens that tells how far it is scrolled. */
public class ObservableRecyclerView extends RecyclerView {

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Pixels scrolled from the top. */
    public int getCurrentScrollY() {
        return computeVerticalScrollOffset();
    }
}
