package com.dratetia.libraries.clcommunity.ui.feature.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clutils.utils.DipUtils;

/** A gap of 8dp under the car-show page's head and 1dp between its other rows. */
public class SpaceItemDecorationLive extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position > 0) {
            outRect.top = DipUtils.dip2px(position == 1 ? 8 : 1);
        }
    }
}
