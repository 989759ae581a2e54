/*
 * List view that serves as its own scroll listener and reports paging events to a PagingListener,
 * checked against an expected total set through setCountItem.
 */
package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PagingListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * The expected total of items; -1 means not set, which disables the small-list check in
     * onScroll.
     */
    private int itemCount;
    private PagingListener listener;
    private int lastVisibleItem;
    private Adapter adapter;

    public PagingListView(Context context) {
        super(context);
        this.itemCount = -1;
        setOnScrollListener(this);
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.itemCount = -1;
        setOnScrollListener(this);
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.itemCount = -1;
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The index of the last visible row; e.g. first 10 with 5 visible gives 14.
        this.lastVisibleItem = ((visibleItemCount + firstVisibleItem) - 1);
        // A list reporting one row more than the expected total counts as fully loaded; e.g. an
        // expected 40 fires at 41 rows.
        if (totalItemCount == this.itemCount + 1) {
            if (this.listener != null) {
                this.listener.onAllLoaded();
            }
        } else if (this.itemCount >= 0 && this.itemCount <= 15 && this.listener != null) {
            this.listener.onAllLoaded();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && this.lastVisibleItem < this.itemCount) {
            int adapterCount = -1;
            if (this.adapter != null) {
                adapterCount = this.adapter.getCount();
            }
            // Load more fires only when scrolling stops with the last visible index equal to the
            // adapter's count; e.g. 20 adapter rows need index 20 visible.
            if (this.lastVisibleItem == adapterCount && this.listener != null) {
                this.listener.onLoadMore();
            }
        }
    }

    public void setCountItem(int countItem) {
        this.itemCount = countItem;
    }

    public void setPageListener(PagingListener pageListener) {
        this.listener = pageListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is kept so onScrollStateChanged can read its count.
        this.adapter = adapter;
    }
}
