package cn.branonex.drivingtest.ui.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A page of a pager below a header that slides with the page's list: the host hears each page's
 * scrolling, and a page lines its list up with the part of the header still shown.
 */
public interface TabScrollListener {

    /** Scrolls the list so that its first row sits below the header's shown height. */
    void adjustScroll(int scrollHeight);

    /** The list of the page at pagePosition scrolled. */
    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

    ListView getListView();
}
