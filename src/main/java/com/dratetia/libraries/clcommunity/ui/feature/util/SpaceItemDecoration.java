package com.dratetia.libraries.clcommunity.ui.feature.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clutils.utils.DipUtils;

/** A gap of 1dp under each row of the feature list but the first (the head). */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = DipUtils.dip2px(1);
        }
    }
}
