/*
 * Reserves and paints gaps below reply rows: a 7dp band under the first item, nothing under the
 * second-to-last, and a 1dp light grey divider under every other item. getItemOffsets reserves the
 * space, and onDrawOver fills it after the children are drawn. For 5 items, position 0 gets 7dp, 1
 * and 2 get 1dp, 3 gets none, and 4 gets 1dp.
 */
package com.dratetia.libraries.clcommunity.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * com.dratetia.libraries.clcommunity.utils
 * 列表回复分割线：第一条下方加宽间隔，倒数第二条不加分割线，其他添加分割线
 */
public class ReplyListItemDecoration extends RecyclerView.ItemDecoration {
    private int firstItemSpacing = DensityUtils.dp2px(7.0F);
    private int dividerHeight = DensityUtils.dp2px(1.0F);
    private Drawable dividerDrawable = new ColorDrawable(Color.parseColor("#f5f5f5"));



    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        // With only two items, position 0 is also the second-to-last, but the first-item check
        // wins and it still gets the 7dp band.
        boolean isSecondaryLast = position == parent.getAdapter().getItemCount() - 1 - 1;
        if (position == 0) {
            outRect.set(0, 0, 0, firstItemSpacing);
        } else {
            outRect.set(0, 0, 0, isSecondaryLast ? 0 : dividerHeight);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewAdapterPosition();
            // 倒数第二条
            boolean islastWord = position == parent.getAdapter().getItemCount() - 1 - 1;
            // 第一条
            if (position == 0) {
                dividerDrawable.setBounds(child.getLeft(),
                        child.getBottom(),
                        child.getRight(),
                        child.getBottom() + firstItemSpacing);
                dividerDrawable.draw(c);
            } else if (!islastWord){
                // Dividers are inset by the child's horizontal padding, while the first-item band
                // spans the full child width.
                dividerDrawable.setBounds(child.getLeft() + child.getPaddingLeft(), child.getBottom(),
                        child.getRight() - child.getPaddingRight(), child.getBottom() + dividerHeight);
                dividerDrawable.draw(c);
            }

        }
    }
}
