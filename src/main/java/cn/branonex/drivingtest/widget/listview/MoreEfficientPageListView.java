/*
 * A ListView that asks for the next page when scrolling stops with the last row visible, and shows
 * the paging state in a single footer. onScroll records where the visible range ends.
 * onScrollStateChanged calls PageListener.onLoadMore on idle, only in the normal state and only
 * when that end equals getCount(). The show methods swap the footer for a loading, error or end
 * view, or reveal noDataView, and set the state. Paging fires again only after setNormalMode
 * returns the state to normal.
 */
package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.drivingtest.utils.DensityUtils;

public class MoreEfficientPageListView extends ListView implements AbsListView.OnScrollListener {

    public interface PageListener {
        public void onLoadMore();

        public void onRetry();
    }

    private Context context;

    /**
     * STATE_NORMAL allows a load-more request; LOADING, ERROR and OTHER all block it.
     */
    private final int STATE_NORMAL = 0;
    private final int STATE_LOADING = 1;
    private final int STATE_ERROR = 2;
    private final int STATE_OTHER = 3;

    private PageListener pageListener;

    private View loadingView;
    private View netErrorView;
    private View otherView;
    /**
     * The footer most recently added through addFooterView; removeFooter removes only this one.
     */
    private View footerView;
    private View noDataView;

    private int pendingFooters;

    private int state;

    /**
     * Index one past the last visible row, with header and footer rows counted.
     */
    private int lastVisibleEnd = 0;

    public MoreEfficientPageListView(Context context) {
        super(context);
        this.init(context);
    }

    public MoreEfficientPageListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    public MoreEfficientPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        this.context = context;

        this.loadingView = createLoadingView();
        this.netErrorView = createNetErrorView();
        this.otherView = createOtherView();

        this.setOnScrollListener(this);
    }

    public MoreEfficientPageListView self() {
        return this;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: rows 10 to 19 visible gives 20.
        lastVisibleEnd = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 如果已经分页了，则不监听
                if (state == STATE_ERROR || state == STATE_OTHER) {
                    return;
                }
                // 如果是正在分页，则不监听
                if (state == STATE_LOADING) {
                    return;
                }
                // -1 never equals lastVisibleEnd, so a list without an adapter never asks for
                // more.
                int count = -1;
                if (getAdapter() != null) {
                    count = getCount();
                }
                // getCount includes header and footer rows; with 20 rows in total the request
                // fires only when row 19 is on screen as scrolling stops.
                if (lastVisibleEnd == count) {
                    // 回调分页接口
                    if (pageListener != null) {
                        pageListener.onLoadMore();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the state and leaves the footer as it is.
     */
    public void setLoadingMode() {
        this.state = STATE_LOADING;
    }

    public void setNormalMode() {
        this.state = STATE_NORMAL;
    }

    public void showNetError() {
        // The previous footer is removed first so that only one state footer shows at a time.
        removeFooter();

        if (netErrorView != null) {
            addFooterView(netErrorView);
        }

        this.state = STATE_ERROR;
    }

    public void showOther() {
        removeFooter();

        if (otherView != null) {
            addFooterView(otherView);
        }

        this.state = STATE_OTHER;
    }

    public void showLoading() {
        removeFooter();

        if (loadingView != null) {
            addFooterView(loadingView);
        }
        // noDataView lives outside the footer list, so it is hidden here rather than removed.
        if (noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(GONE);
        }

        this.state = STATE_LOADING;
    }

    public void showNoData() {
        removeFooter();

        if (noDataView != null) {
            noDataView.setVisibility(View.VISIBLE);
        }

        // Shares STATE_OTHER with showOther, so after an empty result no page is requested until
        // setNormalMode.
        this.state = STATE_OTHER;
    }

    public void resetState() {
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    public View getLoadingView() {
        return loadingView;
    }

    /**
     * A replacement takes effect at the next show call, which adds whatever view the field holds
     * then; returns this for chaining.
     */
    public MoreEfficientPageListView setLoadingView(View loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    public View getNetErrorView() {
        return netErrorView;
    }

    public MoreEfficientPageListView setNetErrorView(View netErrorView) {
        this.netErrorView = netErrorView;
        return this;
    }

    public View getOtherView() {
        return otherView;
    }

    public MoreEfficientPageListView setOtherView(View otherView) {
        this.otherView = otherView;
        return this;
    }

    public View getNoDataView() {
        return noDataView;
    }

    public MoreEfficientPageListView setNoDataView(View noDataView) {
        this.noDataView = noDataView;
        return this;
    }


    @Override
    public void addFooterView(View v) {
        super.addFooterView(v);
        // Any footer added here, including from outside this class, becomes the one removeFooter
        // will remove.
        this.footerView = v;
    }

    public void removeFooter() {
        removeFooterView(footerView);
    }

    /**
     * Default loading footer: a wrap-content ProgressBar.
     */
    private View createLoadingView() {
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setLayoutParams(new AbsListView.LayoutParams( // The list view
                // is always vertical
                AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        return progressBar;
    }

    /**
     * Default error footer: centered grey text with 10dp padding on every side.
     */
    private TextView createNetErrorView() {
        TextView netErrorView = new TextView(context);
        netErrorView.setLayoutParams(new AbsListView.LayoutParams( // The list
                // view is
                // always
                // vertical
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        netErrorView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 10f);
        netErrorView.setPadding(padding, padding, padding, padding);
        netErrorView.setTextColor(0xff666666);
        netErrorView.setText("点击重试");

        return netErrorView;
    }

    /**
     * Default end-of-data footer, built like the error view but with its own text.
     */
    private TextView createOtherView() {
        TextView otherView = new TextView(context);
        otherView.setLayoutParams(new AbsListView.LayoutParams( // The list
                // view is
                // always
                // vertical
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        otherView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(context, 10f);
        otherView.setPadding(padding, padding, padding, padding);
        otherView.setTextColor(0xff666666);
        otherView.setText("数据加载完了");

        return otherView;
    }
}
