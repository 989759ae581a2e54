package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import cn.branonex.drivingtest.widget.bbs.FootView;

/**
 * ListView that asks for the next page when scrolled to its end. A footer shows the loading
 * state while more pages exist; {@link #setHasMore(boolean)} says whether they do, and
 * {@link #onLoadMoreComplete()} ends a load so the next one can start.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final FootView footer;
    private OnLoadMoreListener onLoadMoreListener;
    private OnScrollListener userScrollListener;
    private boolean hasMore = true;
    private boolean showLoadMore = true;
    private boolean loading;
    private boolean showNoMore;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        footer = new FootView(context);
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
        updateFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        this.userScrollListener = listener;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** Whether the load-more footer and paging are used at all. */
    public void setShowLoadMore(boolean showLoadMore) {
        this.showLoadMore = showLoadMore;
        updateFooter();
    }

    /** Whether the footer says so when the last page has loaded. */
    public void setShowNomore(boolean showNoMore) {
        this.showNoMore = showNoMore;
        updateFooter();
    }

    /** Shows the footer's spinner while more pages can load, and hides it otherwise. */
    public void updateFooter() {
        if (showLoadMore && hasMore) {
            footer.showLoading();
        } else if (showLoadMore && showNoMore) {
            footer.showNoData();
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    /** Same as {@link #onLoadMoreComplete()}. */
    public void onLoadFinished() {
        onLoadMoreComplete();
    }

    public void loadMoreComplete() {
        onLoadMoreComplete();
    }

    /** Same as {@link #onLoadMoreComplete()}. */
    public void finishLoadMore() {
        onLoadMoreComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (showLoadMore && hasMore && !loading && onLoadMoreListener != null && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
