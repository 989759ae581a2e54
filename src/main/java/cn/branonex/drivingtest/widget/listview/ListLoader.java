package cn.branonex.drivingtest.widget.listview;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * The footer of a paged list: it asks for the next page when the list reaches it (or it is
 * tapped), shows while a page loads, and says when there is no more.
 */
public class ListLoader extends TextView {

    public interface OnMoreListener {
        void onMore();
    }

    private static final int IDLE = 0;
    private static final int LOADING = 1;
    private static final int NO_MORE = 2;

    private OnMoreListener listener;
    private int state = LOADING;

    public ListLoader(Context context, int backgroundRes) {
        super(context);
        setBackgroundResource(backgroundRes);
        setGravity(Gravity.CENTER);
        int padding = Math.round(14 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("正在加载…");
        setOnClickListener(v -> loadMore());
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.listener = listener;
    }

    /** Watches the list's scrolling: reaching this footer asks for more. */
    public void setListView(ListView listView) {
        whenAtEnd(listView, this::loadMore);
    }

    /** Runs the action whenever the list is scrolled to its last row. */
    public static void whenAtEnd(AbsListView listView, Runnable action) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (total > 0 && first + visible >= total) {
                    action.run();
                }
            }
        });
    }

    /** A page has come: more may be asked for ({@code failed}: it did not come, tap to retry). */
    public void finishLoading(boolean failed) {
        state = IDLE;
        setText(failed ? "加载失败，点击重试" : "加载更多");
    }

    public void showNoMore() {
        state = NO_MORE;
        setText("没有更多了");
    }

    private void loadMore() {
        if (state == IDLE && listener != null) {
            state = LOADING;
            setText("正在加载…");
            listener.onMore();
        }
    }
}
