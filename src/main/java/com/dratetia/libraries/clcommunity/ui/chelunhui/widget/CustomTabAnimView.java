/*
 * Draws a horizontal row of text tabs inside a HorizontalScrollView, built once from the array
 * passed to the constructor. Each tab is a ClFrameLayout tagged with its array index and holding a
 * TextView plus a hidden dot. getTab finds a tab by that tag. A click or setCurrentIndex marks the
 * tab selected and hides its dot. Clicks notify the listener without scrolling. setCurrentIndex
 * skips the listener and instead scrolls so the chosen tab and part of its neighbour are visible.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * Tab导航实现，滚动修改为代码滚动
 */
public class CustomTabAnimView extends FrameLayout {

    private       LinearLayout         tabContainer;
    private       HorizontalScrollView scrollView;
    private       String[]             tabs;
    /**
     * -1 means no tab is chosen yet. setCurrentIndex compares against it to skip repeats and to
     * pick the scroll direction, so the first call always counts as moving forward.
     */
    private       int                  currentIndex = -1;
    /**
     * Cached from the scroll view's width on the first computeScrollOffset call where that width
     * is non-zero, and never updated after that.
     */
    private       int                  viewportWidth;
    /**
     * Shared by every tab's TextView. ClFrameLayout.setSelected replaces it with a plain color,
     * and updateSelection calls that on all tabs, so after the first selection every tab shows a
     * plain color.
     */
    private       ColorStateList       textColorList;
    private       OnTabCheckListener   checkListener;

    /**
     * With a null array initViews builds nothing, and setCurrentIndex throws NullPointerException.
     */
    public CustomTabAnimView(Context context, String[] _tabs) {
        super(context);
        this.tabs = _tabs;
        initViews();
    }

    /**
     * Clears every tab, then selects only the target. An out-of-range index leaves all tabs
     * unselected, because getTabView returns null.
     */
    private void updateSelection(int toIndex) {

        for (int i = 0; i < tabs.length; i++) {
            View tabView = getTabView(i);
            if (tabView != null) tabView.setSelected(false);
        }

        View tabView = getTabView(toIndex);
        if (tabView != null) tabView.setSelected(true);
    }

    private void addTab(String text, int index) {
        // A skipped empty entry does not shift later tags, so tags always equal array positions
        // and getTab returns null for the skipped index.
        if (TextUtils.isEmpty(text)) return;

        int pading = DensityUtils.dp2px(10.0F);

        // The boxed Integer tag is what getTab and onTabClick read back, and findViewWithTag
        // matches it with equals.
        FrameLayout itemView = new ClFrameLayout(getContext());
        itemView.setTag(index);

        TextView textTv = new TextView(getContext());
        textTv.setText(text);
        textTv.setPadding(pading, 0, pading, 0);
        textTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.clcom_g_text_size_large));
        textTv.setTextColor(textColorList);
        // Lets the text follow the tab's selected state, which the selector color list needs.
        textTv.setDuplicateParentStateEnabled(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        textTv.setLayoutParams(lp);
        itemView.addView(textTv);

        {
            // The dot is added second, so it is child 1, the position getDotView reads. It starts
            // hidden.
            View redMsgDot = new View(getContext());
            int dotSize = DensityUtils.dp2px(3.0F);
            LayoutParams redMsgLp = new LayoutParams(dotSize, dotSize);
            // Pinned to the top right and inset by half the text padding, so 10dp of padding gives
            // a 5dp margin.
            redMsgLp.gravity = Gravity.RIGHT;
            redMsgLp.rightMargin = pading / 2;
            redMsgDot.setLayoutParams(redMsgLp);
            redMsgDot.setBackgroundResource(R.drawable.clcom_red_circle_bg);
            redMsgDot.setVisibility(View.GONE);
            itemView.addView(redMsgDot);
        }

        itemView.setOnClickListener(v -> onTabClick(v));

        tabContainer.addView(itemView);
    }

    /**
     * 根据位置获取红点View
     */
    private View getDotView(int index) {
        ViewGroup tab = (ViewGroup) getTab(index);
        if (tab == null) {
            return null;
        }
        return tab.getChildAt(1);
    }

    private View getTabView(int index) {
        return getTab(index);
    }

    /**
     * 计算当前Tab需要滚动的距离
     *
     * @param index 要滚到第几个Tab
     * @return >0 向右（下一个）滚动 <0 向左（上一个）滚动
     */
    private int computeScrollOffset(int index) {

        // Positions are x values relative to the scroll view's left edge, compared with 0 and the
        // scroll view width. A tab at or left of x 0 returns that x (≤ 0). Otherwise the result is
        // how far its right edge passes the viewport, or 0 if it fits. Example: x 300, width 80,
        // viewport 360 gives 20.
        View tab = getTab(index);

        if (tab != null) {
            int[] location = new int[2];

            tab.getLocationInWindow(location);
            int[] scrollLocation = new int[2];
            scrollView.getLocationInWindow(scrollLocation);
            location[0] -= scrollLocation[0];

            // A scroll view that has not been laid out has width 0, so the value is cached only
            // once layout has given it a width.
            if (viewportWidth == 0 && scrollView.getWidth() > 0) {
                viewportWidth = scrollView.getWidth();
            }

            if (location[0] <= 0) {
                return location[0];
            } else {
                int toRight = location[0] + tab.getWidth() - viewportWidth;
                if (toRight > 0) return toRight;
            }
        }

        return 0;
    }

    private void initViews() {
        if (tabs == null) return;

        // The width wraps the tabs; the height comes from the navigation bar item dimension.
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.clcom_navigation_bar_item_height)));

        textColorList = getResources().getColorStateList(R.color.clcom_selector_navigation_tab_text);

        int padding = DensityUtils.dp2px(10.0F);
        // 滚动区域横向偏移
        int marginOffset = padding * 2 / 10;
        tabContainer = new LinearLayout(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = marginOffset;
        lp.rightMargin = padding;
        tabContainer.setLayoutParams(lp);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);

        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The container must be in place before the loop below, because addTab adds each tab to
        // it.
        scrollView.addView(tabContainer);
        this.addView(scrollView);

        for (int i = 0; i < tabs.length; i++) {
            addTab(tabs[i], i);
        }
    }


    /**
     * 微调选中状态
     *
     * @param view
     */
    private void onTabClick(View view) {
        int index = (Integer) view.getTag();
        updateSelection(index);
        // Recording the index here means a later setCurrentIndex with the same index returns early
        // and does not scroll.
        this.currentIndex = index;

        if (this.checkListener != null) {
            checkListener.onTabChecked(index);
        }

        // 清除红点
        setDotVisible(index, false);
    }

    public View getTab(int index) {
        // Bounds are checked before the tag lookup, so callers such as setCurrentIndex can probe
        // the index - 1 and index + 1 neighbours safely.
        if (index < 0 || index >= tabs.length) return null;
        return tabContainer.findViewWithTag(index);
    }

    public void setDotVisible(int index, boolean visible) {
        View dotView = getDotView(index);
        if (dotView == null) {
            return;
        } else if (visible) {
            dotView.setVisibility(VISIBLE);
        } else {
            dotView.setVisibility(GONE);
        }
    }

    public interface OnTabCheckListener {
        void onTabChecked(int index);
    }

    public void setCheckListener(OnTabCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public synchronized void setCurrentIndex(int index) {
        if (tabs == null) throw new NullPointerException("传入的选择项为空");
        if (index < 0 || index >= tabs.length) throw new IndexOutOfBoundsException("数组越界");
        // A repeat index does nothing. Only this method scrolls the row, and it never calls the
        // check listener.
        if (index == currentIndex) return;

        updateSelection(index);
        setDotVisible(index, false);

        // Positions are measured at the current scroll, before the scroll below moves anything.
        int offset = computeScrollOffset(index);
        int move = 0;// 滚动距离，>0 表示向右（下一个）滚动 <0 表示向左（上一个）滚动
        // Moving forward also checks the next tab. If it overflows the right edge, the overflow is
        // added, capped at that tab's width. Example: the target fits (offset 0) and the next tab,
        // 100px wide, overflows by 150px, so the scroll is 0 + 100 = 100.
        if (index > currentIndex) {
            // 滑动到下一个
            int nextIndex = index + 1;
            move = computeScrollOffset(nextIndex);
            View nextTab = getTab(nextIndex);
            if (move > 0 && nextTab != null) {
                offset += move >= nextTab.getWidth() ? nextTab.getWidth() : move;
            }
        } else {
            // 滑动到上一个
            int preIndex = index - 1;
            move = computeScrollOffset(preIndex);
            View preTab = getTab(preIndex);
            if (preTab != null && move < 0) {
                offset += move <= -preTab.getWidth() ? -preTab.getWidth() : move;
            }
        }

        currentIndex = index;
        // A relative scroll. HorizontalScrollView keeps the result within its content range.
        scrollView.smoothScrollBy(offset, 0);
    }

    /**
     * Tab container that sets its text to opaque white when selected and translucent white
     * otherwise. It runs 1000ms scale and color animators only when the selected state actually
     * changes.
     */
    static class ClFrameLayout extends FrameLayout {
        AnimatorSet selectedAnim;
        AnimatorSet unselectedAnim;

        public ClFrameLayout(Context context) {
            this(context, null);
        }

        public ClFrameLayout(Context context, AttributeSet attrs) {
            this(context, attrs, -1);
        }

        public ClFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initAnimators();
        }

        private void initAnimators() {

            // Grows the whole tab, text and dot together, from 1 to 1.1 on selection; the
            // unselected animator reverses this.
            ObjectAnimator selectedScale = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1, 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1, 1.1f));
            ObjectAnimator unSelectedScale = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1));

            ObjectAnimator selectedColor = ObjectAnimator.ofInt(this, "textColor", Color.parseColor("#99ffffff"), Color.parseColor("#ffffffff"));
            selectedColor.setEvaluator(new ArgbEvaluator());
            ObjectAnimator unSelectedColor = ObjectAnimator.ofInt(this, "textColor", Color.parseColor("#ffffffff"), Color.parseColor("#99ffffff"));
            unSelectedColor.setEvaluator(new ArgbEvaluator());

            selectedAnim = new AnimatorSet();
            selectedAnim.playTogether(selectedScale, selectedColor);
            selectedAnim.setDuration(1000);

            unselectedAnim = new AnimatorSet();
            unselectedAnim.playTogether(unSelectedScale, unSelectedColor);
            unselectedAnim.setDuration(1000);
        }

        public void applyTextColor(int color) {
            // Child 0 is the TextView that addTab adds first.
            TextView childAt = (TextView) getChildAt(0);
            childAt.setTextColor(color);
        }

        @Override
        public void setSelected(boolean selected) {

            // The color is applied at once, before any animation starts.
            applyTextColor(Color.parseColor(selected ? "#ffffffff" : "#99ffffff"));

            if (selected) {
                // isSelected() still holds the old state here because super.setSelected runs last,
                // so repeated calls with the same state start no animation.
                if (selectedAnim != null && !isSelected()) selectedAnim.start();
            } else {
                if (unselectedAnim != null && isSelected()) unselectedAnim.start();
            }

            super.setSelected(selected);
        }
    }
}
