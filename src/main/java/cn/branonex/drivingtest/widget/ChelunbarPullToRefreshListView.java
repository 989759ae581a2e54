package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.branonex.baojia.widget.LoadMoreFooter;
import cn.branonex.drivingtest.widget.listview.PullRefreshListView;

/**
 * The forum's paged list: a pull-to-refresh list whose footer offers the next page (scrolled to the
 * end or tapped) while more may follow.
 */
public class ChelunbarPullToRefreshListView extends PullRefreshListView {

    private final LoadMoreFooter footer;

    public ChelunbarPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new LoadMoreFooter(context, 0, this);
        footer.hideLoadMore();
        addFooterView(footer, null, false);
    }

    public void setOnMoreListener(LoadMoreFooter.OnMoreListener listener) {
        footer.setOnMoreListener(listener);
    }

    /** More pages may follow; loadingNow when the next one is already asked for. */
    public void showMore(boolean loadingNow) {
        footer.showMore(loadingNow);
    }

    public void hideMore() {
        footer.hideLoadMore();
    }

    /** The page asked for is in (or failed): the footer may ask again. */
    public void onLoadFinished() {
        if (footer.getVisibility() == VISIBLE) {
            footer.setLoading(false);
        }
    }
}
