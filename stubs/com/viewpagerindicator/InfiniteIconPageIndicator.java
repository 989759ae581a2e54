// Stand-in for the InfiniteIconPageIndicator of a ViewPagerIndicator fork (not in
// com.viewpagerindicator:library, which no registry serves as classes): a row of icons, one per
// real page of a (looping) ViewPager, with the current page's icon selected.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Shows one icon per real page. With an {@link InfinitePagerAdapter} the icons and their number
 * come from it and page {@code p} selects icon {@code p % count}; with any other adapter there is
 * one plain dot per page.
 */
public class InfiniteIconPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;

    public InfiniteIconPageIndicator(Context context) {
        this(context, null);
    }

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Follows this pager from now on and rebuilds the icons from its adapter. */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            rebuild();
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        rebuild();
    }

    /** Moves the pager to the page and marks its icon. */
    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        select(item);
    }

    /** Rebuilds the icons after the adapter's pages changed. */
    public void notifyDataSetChanged() {
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = iconCount(adapter);
        int gap = Math.round(3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            ImageView icon = new ImageView(getContext());
            if (adapter instanceof InfinitePagerAdapter) {
                icon.setImageResource(((InfinitePagerAdapter) adapter).getIconResId(i));
            } else {
                icon.setImageDrawable(plainDot());
            }
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(gap, 0, gap, 0);
            addView(icon, params);
        }
        select(viewPager.getCurrentItem());
    }

    private static int iconCount(PagerAdapter adapter) {
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof InfinitePagerAdapter) {
            return ((InfinitePagerAdapter) adapter).getIndicatorCount();
        }
        return adapter.getCount();
    }

    private void select(int page) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int current = page % count;
        for (int i = 0; i < count; i++) {
            getChildAt(i).setSelected(i == current);
        }
    }

    /** A dot, white when selected and half-transparent white otherwise. */
    private Drawable plainDot() {
        int size = Math.round(6 * getResources().getDisplayMetrics().density);
        StateListDrawable dot = new StateListDrawable();
        dot.addState(new int[]{android.R.attr.state_selected}, oval(Color.WHITE, size));
        dot.addState(new int[0], oval(0x80FFFFFF, size));
        return dot;
    }

    private static Drawable oval(int color, int size) {
        GradientDrawable oval = new GradientDrawable();
        oval.setShape(GradientDrawable.OVAL);
        oval.setColor(color);
        oval.setSize(size, size);
        return oval;
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
