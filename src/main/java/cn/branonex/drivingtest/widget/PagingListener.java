package cn.branonex.drivingtest.widget;

/** What a {@link PagingListView} tells its owner: scrolled to the end, or every item is in. */
public interface PagingListener {
    void onLoadMore();

    void onAllLoaded();
}
