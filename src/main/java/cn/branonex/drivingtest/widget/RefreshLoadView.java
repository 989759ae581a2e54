package cn.branonex.drivingtest.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.List;

/**
 * A list that is pulled down to refresh and loads its next page when scrolled to its end, with a
 * header above its rows and a text when it is empty. Pages come in through {@link #setData} (the
 * first) and {@link #update} (the next ones); a page shorter than the limit, or {@link #noMore()},
 * ends the loading.
 */
public class RefreshLoadView extends FrameLayout {

    /** The list's events for its screen. */
    public interface RefreshListener {
        /** The header left the screen (true) or came back (false). */
        void headVisible(boolean isShow);

        void refresh();

        void loadMore();
    }

    /** An adapter whose rows this view fills page by page. */
    public interface DataAdapter<T> {
        void setData(List<T> list);

        void addData(List<T> list);
    }

    public final RecyclerView recyclerView;
    private final SwipeRefreshLayout refreshLayout;
    private final TextView emptyView;
    private RefreshListener listener;
    private RecyclerView.Adapter<?> adapter;
    private View header;
    private int limit = 20;
    private boolean loading;
    private boolean noMore;
    private boolean headerShown = true;

    public RefreshLoadView(Context context) {
        this(context, null);
    }

    public RefreshLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无内容");
        emptyView.setTextColor(0xFF999999);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshLayout.setOnRefreshListener(() -> {
            noMore = false;
            if (listener != null) {
                listener.refresh();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                LinearLayoutManager manager = (LinearLayoutManager) view.getLayoutManager();
                boolean shown = manager.findFirstVisibleItemPosition() == 0;
                if (shown != headerShown && listener != null) {
                    headerShown = shown;
                    listener.headVisible(!shown);
                }
                if (dy > 0 && !loading && !noMore && listener != null
                        && manager.findLastVisibleItemPosition() >= view.getAdapter().getItemCount() - 1) {
                    loading = true;
                    listener.loadMore();
                }
            }
        });
    }

    /** The rows' adapter (a {@link DataAdapter}) with the header above them. */
    public void setHeaderAndAdapter(View head, RecyclerView.Adapter<?> rows) {
        header = head;
        adapter = rows;
        recyclerView.setAdapter(new HeaderAdapter(rows));
    }

    public void setRefreshLoadEvent(RefreshListener refreshListener) {
        listener = refreshListener;
    }

    /** The number of rows a page has. */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** Shows the first page. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setData(List list) {
        ((DataAdapter) adapter).setData(list);
        pageDone(list);
    }

    /** Adds the next page. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void update(List list) {
        ((DataAdapter) adapter).addData(list);
        pageDone(list);
    }

    private void pageDone(List<?> list) {
        loading = false;
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(GONE);
        noMore = list.size() < limit;
    }

    /** Shows the empty text instead of rows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void showEmpty() {
        ((DataAdapter) adapter).setData(new java.util.ArrayList());
        loading = false;
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(VISIBLE);
    }

    /** There are no more pages. */
    public void noMore() {
        loading = false;
        noMore = true;
    }

    /** The header as row 0, then the rows of the adapter; the adapter's changes are passed on. */
    private class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = -1;
        @SuppressWarnings("rawtypes")
        private final RecyclerView.Adapter rows;

        @SuppressWarnings("rawtypes")
        HeaderAdapter(RecyclerView.Adapter rows) {
            this.rows = rows;
            rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : rows.getItemViewType(position - 1);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RecyclerView.ViewHolder(header) {
                };
            }
            return rows.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position > 0) {
                rows.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        public int getItemCount() {
            return rows.getItemCount() + 1;
        }
    }
}
