// Stand-in for PinnedSectionListView (com.hb.views:pinned-section-listview, not served by any
// registry): a ListView that keeps the header row of the current section pinned at its top.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Rows whose view type the adapter reports as pinned are section headers. While the list scrolls,
 * the header of the section at the top is drawn over the first row, pushed up by the next header
 * as it arrives; an optional shadow is drawn below it.
 */
public class PinnedSectionListView extends ListView {

    /** The adapter of a PinnedSectionListView: tells which view types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;
    private boolean shadowVisible = true;

    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset;

    public PinnedSectionListView(Context context) {
        this(context, null);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowHeight = Math.round(8 * getResources().getDisplayMetrics().density);
    }

    public void setShadowVisible(boolean visible) {
        shadowVisible = visible;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (pinnedView == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight());
        canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
        drawChild(canvas, pinnedView, getDrawingTime());
        if (shadowVisible) {
            shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + shadowHeight);
            shadow.draw(canvas);
        }
        canvas.restoreToCount(save);
    }

    /** Finds the header of the section at the top and lays out its view for drawing. */
    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        PinnedSectionListAdapter sections = sectionAdapter(adapter);
        int first = getFirstVisiblePosition();
        if (sections == null || getChildCount() == 0 || first >= adapter.getCount()) {
            clearPinned();
            return;
        }
        int header = -1;
        for (int position = first; position >= 0; position--) {
            if (isPinned(adapter, sections, position)) {
                header = position;
                break;
            }
        }
        // A header that is itself the top row and fully shown needs no copy.
        if (header < 0 || (header == first && getChildAt(0).getTop() >= getPaddingTop())) {
            clearPinned();
            return;
        }
        if (header != pinnedPosition || pinnedView == null) {
            View recycled = pinnedView != null && adapter.getItemViewType(header) == adapter.getItemViewType(pinnedPosition) ? pinnedView : null;
            pinnedView = adapter.getView(header, recycled, this);
            pinnedPosition = header;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());

        // The next header pushes the pinned one up as it reaches it.
        pinnedOffset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < adapter.getCount() && isPinned(adapter, sections, position)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                if (top < pinnedView.getHeight()) {
                    pinnedOffset = top - pinnedView.getHeight();
                }
                break;
            }
        }
    }

    private void clearPinned() {
        pinnedView = null;
        pinnedPosition = -1;
    }

    private static boolean isPinned(ListAdapter adapter, PinnedSectionListAdapter sections, int position) {
        int viewType = adapter.getItemViewType(position);
        return viewType != AbsListView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER && viewType >= 0 && sections.isItemViewTypePinned(viewType);
    }

    /** The section adapter, also when the list wraps it to add header views. */
    private static PinnedSectionListAdapter sectionAdapter(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }
}
