/*
 * Holds comparison columns side by side, each 115 dp wide, in a LinearLayout inside a horizontal
 * scroller. The items list follows the real columns in order; when the caller enables it and there
 * are fewer than 10 columns, one extra trailing column follows them, a blank view when no header
 * was given and the header otherwise. placeholderAdded records whether that trailing view is in
 * the layout, so each change adds or removes it once. Scroll offsets go to a listener, and touch
 * scrolling can be switched off.
 */
package cn.branonex.baojia.widget.carconfig;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.core.util.Pair;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * 横向车型对比滚动控件
 *
 */

public class ComparisonScrollView extends HorizontalScrollView {

    public static final int MODE_NONE = 0;
    public static final int MODE_SINGLE = 1;
    public static final int MODE_DOUBLE = 2;

    public static final int SIDE_START = 0;
    public static final int SIDE_END = 1;

    @IntDef(value = {MODE_SINGLE, MODE_SINGLE, MODE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CompareMode {
    }

    private Context context;

    private LinearLayout container;

    private LinearLayout.LayoutParams columnParams;

    /**
     * Pairs of caller id and column view, in the same order as the columns in the container.
     */
    private List<Pair<String, View>> items = new ArrayList<>();

    /**
     * MODE_SINGLE puts the blank view in the trailing slot; MODE_NONE puts the header there.
     */
    @CompareMode
    private int mode;
    private View headerView;

    private boolean placeholderAdded = false;
    /**
     * When false, touches are not handled, so dragging does not scroll.
     */
    private boolean canScroll = true;
    private View placeholderView;
    /**
     * Set from the canScroll argument of addColumn and setColumns; when false the trailing view is
     * neither added nor removed.
     */
    private boolean placeholderEnabled = false;

    public ComparisonScrollView(Context context) {
        super(context);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ComparisonScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    // 更新控件，判断是否添加占位符
    private void updatePlaceholder() {
        if (!placeholderEnabled)
            return;

        // Index items.size() places the trailing view right after the last real column.
        int index = items.size();
        if (index < 10) {
            if (!placeholderAdded) {
                if (mode == MODE_SINGLE) {
                    container.addView(placeholderView, index, columnParams);
                } else {
                    container.addView(headerView, index, columnParams);
                }
                placeholderAdded = true;
            }
        } else {
            if (placeholderAdded) {
                if (mode == MODE_SINGLE) {
                    container.removeView(placeholderView);
                } else {
                    container.removeView(headerView);
                }
                placeholderAdded = false;
            }
        }
    }

    private void init(Context context) {
        this.context = context;

        container = new LinearLayout(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // HorizontalScrollView takes one direct child, so every column lives inside this
        // container.
        addView(container, params);

        // Shared by every column, so each one is 115 dp wide and as tall as the row.
        columnParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(115.0F), LinearLayout.LayoutParams.MATCH_PARENT);
        placeholderView = new View(this.context);
    }

    private void rebuildColumns() {
        container.removeAllViews();
        // removeAllViews also dropped any trailing view, so the flag is cleared before
        // updatePlaceholder decides again.
        placeholderAdded = false;
        for (int i = 0; i < items.size(); i++) {
            container.addView(items.get(i).second, i, columnParams);
        }
        updatePlaceholder();
    }

    public void addColumn(View view, View header, boolean canScroll, String id) {

        placeholderEnabled = canScroll;

        // add item
        items.add(Pair.create("" + id, view));

        // mode and headerView are shared by all columns, so the latest call decides the trailing
        // view for the whole row.
        if (header == null) {
            mode = MODE_SINGLE;
        } else {
            headerView = header;
            mode = MODE_NONE;
        }

        // Index items.size() - 1 puts the new column after the existing ones but before a trailing
        // view already present.
        container.addView(view, items.size() - 1, columnParams);

        // 占位符更新
        updatePlaceholder();
    }

    /**
     * Matches on the column view's Android id, not on the string id stored with it, and removes
     * only the first match.
     */
    public void removeColumn(int viewId) {
        for (Pair<String, View> item : items) {
            if (item.second.getId() == viewId) {
                items.remove(item);
                container.removeView(item.second);
                break;
            }
        }

        updatePlaceholder();
    }

    public void setColumns(List<Pair<String, View>> items, View header, boolean canScroll) {

        placeholderEnabled = canScroll;

        // The entries are copied into this view's own list, so later additions or removals on the
        // caller's list do not reach it.
        this.items.clear();
        this.items.addAll(items);

        if (header == null) {
            mode = MODE_SINGLE;
        } else {
            headerView = header;
            mode = MODE_NONE;
        }

        rebuildColumns();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are passed to the scroller only while scrolling is enabled.
        if (canScroll == true)
            return super.onTouchEvent(ev);
        else {
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    private OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrolled(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
