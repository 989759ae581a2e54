package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Tab row for a ViewPager: one tab per page title, sharing the width, with an indicator line under
 * the current tab that follows the swipe. Tapping a tab shows its page. If the pager's adapter is a
 * {@link PageIconProvider}, each tab gets a red badge with its count (or only a dot, see
 * {@link #setIsOnlyShowRedPoint(boolean)}); {@link #notifyDataSetChanged()} redraws tabs and badges.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Gives the badge count of each page; 0 or less shows no badge. */
    public interface PageIconProvider {
        default int getBadgeCount(int position) {
            return 0;
        }

        /** A tab's icon; 0 for none. */
        default int getPageIconResId(int position) {
            return 0;
        }
    }

    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF1E88E5;

    private LinearLayout tabsContainer;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private final PageListener pageListener = new PageListener();
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    private boolean onlyShowRedPoint;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /** Tab text sizes in pixels; 0 keeps 15sp. */
    private int tabTextSize;
    private int activeTabTextSize;

    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float density;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /** Sets up the tab row and its paints; the strip's own attributes are not read. */
    public void init(AttributeSet attrs, int defStyle) {
        density = getResources().getDisplayMetrics().density;
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        if (tabsContainer == null) {
            tabsContainer = new LinearLayout(getContext());
            tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
            addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        indicatorPaint.setColor(selectedTextColor);
        badgePaint.setColor(Color.parseColor("#FF3B30"));
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTextSize(10 * density);
    }

    public void setIsOnlyShowRedPoint(boolean onlyShowRedPoint) {
        this.onlyShowRedPoint = onlyShowRedPoint;
        invalidate();
    }

    public void setTypeface(Typeface typeface, int style) {
        this.tabTypeface = typeface;
        this.tabTypefaceStyle = style;
        updateTabStyles();
    }

    /** Text colours of the other tabs and of the current tab. */
    /** The tabs' text size in pixels. */
    public void setTextSize(int px) {
        tabTextSize = px;
        updateTabStyles();
    }

    /** The selected tab's text size in pixels. */
    public void setActiveTextSize(int px) {
        activeTabTextSize = px;
        updateTabStyles();
    }

    public void setTextColors(int normalColor, int selectedColor) {
        this.textColor = normalColor;
        this.selectedTextColor = selectedColor;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have an adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's titles, and redraws the badges. */
    public void notifyDataSetChanged() {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            int padding = (int) (12 * density);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        if (tabsContainer == null) {
            return;
        }
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            int size = i == selectedPosition && activeTabTextSize > 0 ? activeTabTextSize : tabTextSize;
            if (size > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            } else {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            scrollTo(Math.max(0, tab.getLeft() + offset - getWidth() / 3), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) {
            return;
        }
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            View next = tabsContainer.getChildAt(currentPosition + 1);
            if (currentPositionOffset > 0f && next != null) {
                left += (next.getLeft() - left) * currentPositionOffset;
                right += (next.getRight() - right) * currentPositionOffset;
            }
            float inset = (right - left) / 4;
            canvas.drawRect(left + inset, getHeight() - 3 * density, right - inset, getHeight(), indicatorPaint);
        }
        if (pager != null && pager.getAdapter() instanceof PageIconProvider) {
            PageIconProvider provider = (PageIconProvider) pager.getAdapter();
            for (int i = 0; i < count; i++) {
                drawBadge(canvas, (TextView) tabsContainer.getChildAt(i), provider.getBadgeCount(i));
            }
        }
    }

    private void drawBadge(Canvas canvas, TextView tab, int badgeCount) {
        if (badgeCount <= 0) {
            return;
        }
        float textWidth = tab.getPaint().measureText(tab.getText().toString());
        float x = tab.getLeft() + tab.getWidth() / 2f + textWidth / 2f + 2 * density;
        float y = tab.getHeight() / 2f - tab.getTextSize() / 2f;
        if (onlyShowRedPoint) {
            canvas.drawCircle(x + 3 * density, y, 3 * density, badgePaint);
            return;
        }
        String text = badgeCount > 99 ? "99+" : String.valueOf(badgeCount);
        float radius = 7 * density;
        float halfWidth = Math.max(radius, badgeTextPaint.measureText(text) / 2f + 4 * density);
        canvas.drawRoundRect(x, y - radius, x + halfWidth * 2, y + radius, radius, radius, badgePaint);
        Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
        canvas.drawText(text, x + halfWidth, y - (fm.ascent + fm.descent) / 2f, badgeTextPaint);
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                scrollToChild(position, (int) (positionOffset * tab.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }
    }
}
