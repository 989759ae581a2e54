package cn.branonex.baojia.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.widget.listview.ListLoader;

/**
 * The footer of a paged list. In its "more" state it asks its listener for the next page when the
 * list is scrolled to the end or the footer is tapped, and shows itself loading until the page is
 * in; it can also show "no more", a message, or a retry offer (tap to load again).
 */
public class FootView extends LinearLayout {

    public interface LoadMoreListener {
        void getMore();
    }

    private final ProgressBar progressBar;
    private final TextView textView;
    private LoadMoreListener listener;
    private boolean canLoad;
    private boolean loading;

    public FootView(Context context, int backgroundRes) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(padding / 2, 0, 0, 0);
        addView(textView);
        setOnClickListener(v -> {
            if (canLoad && !loading) {
                loadMore();
            }
        });
        showNoMore();
    }

    public void setOnMoreListener(LoadMoreListener listener) {
        this.listener = listener;
    }

    /** Loads the next page when the list is scrolled to its end. */
    public void setListView(ListView listView) {
        ListLoader.whenAtEnd(listView, this::onReachEnd);
    }

    public void setListView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1)) {
                    onReachEnd();
                }
            }
        });
    }

    private void onReachEnd() {
        if (canLoad && !loading && getVisibility() == VISIBLE) {
            loadMore();
        }
    }

    private void loadMore() {
        if (listener == null) {
            return;
        }
        setLoading(true);
        listener.getMore();
    }

    /** Loading when true; otherwise ready for the next page. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        textView.setText(loading ? "正在加载..." : "点击加载更多");
        if (!loading) {
            canLoad = true;
        }
    }

    public void setIsRefresh(boolean refreshing) {
        setLoading(refreshing);
    }

    /** More pages may follow. */
    public void showLoadMore() {
        setVisibility(VISIBLE);
        setLoading(false);
    }

    public void showLoadMore(boolean loadingNow) {
        setVisibility(VISIBLE);
        setLoading(loadingNow);
        canLoad = true;
    }

    public void showMore(boolean loadingNow) {
        showLoadMore(loadingNow);
    }

    public void hideLoadMore() {
        canLoad = false;
        loading = false;
        setVisibility(GONE);
    }

    public void showNoMore() {
        showMessage("没有更多了", false);
    }

    public void setNoMore() {
        showNoMore();
    }

    /** A message; when {@code retry} a tap loads the page again. */
    public void showMessage(String message, boolean retry) {
        setVisibility(VISIBLE);
        loading = false;
        canLoad = retry;
        progressBar.setVisibility(GONE);
        textView.setText(message);
    }

    public void showRetry(String message, boolean retry) {
        showMessage(message, retry);
    }
}
