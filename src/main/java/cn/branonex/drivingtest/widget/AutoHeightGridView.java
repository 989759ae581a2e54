package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid that lays out all of its adapter's items in fixed columns and grows to fit them, so it can
 * sit inside a scrolling list (e.g. as a list header). Cells share the width equally.
 */
public class AutoHeightGridView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /** The older screens' name of {@link OnItemClickListener}. */
    public interface OnGridItemClickListener extends OnItemClickListener {
    }

    /** Supplies the cells; {@link #refresh()} rebuilds the grid it is attached to. */
    public abstract static class Adapter {
        private AutoHeightGridView gridView;
        private OnItemClickListener onItemClickListener;

        public abstract int getItemCount();

        public abstract View getView(int position, ViewGroup parent);

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.onItemClickListener = listener;
        }

        public void refresh() {
            if (gridView != null) {
                gridView.rebuild();
            }
        }
    }

    private int numColumns = 4;
    private int spacing;
    private Adapter adapter;

    public AutoHeightGridView(Context context) {
        this(context, null);
    }

    public AutoHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            numColumns = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "numColumns", 4);
        }
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.gridView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.gridView = this;
        }
        rebuild();
    }

    /** Tells the listener of a tapped cell (through the adapter set before). */
    public void setOnItemClickListener(OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            final int position = i;
            View child = adapter.getView(i, this);
            child.setOnClickListener(v -> {
                if (adapter != null && adapter.onItemClickListener != null) {
                    adapter.onItemClickListener.onItemClick(v, position);
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int cellWidth = Math.max(0, (contentWidth - spacing * (numColumns - 1)) / numColumns);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        int count = getChildCount();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % numColumns == numColumns - 1 || i == count - 1) {
                height += rowHeight + (i == count - 1 ? 0 : spacing);
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % numColumns == numColumns - 1) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            } else {
                x += child.getMeasuredWidth() + spacing;
            }
        }
    }
}
