package cn.branonex.drivingtest.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

/**
 * A page that is one pulled-to-refresh list with a loading/empty overlay and a line of tips. The
 * page makes its adapter in {@link #createAdapter()}, starts in {@link #onInit(Bundle)}, reloads in
 * {@link #onRefresh()} and, when it pages, loads the next page in {@link #onLoadMore()} once the
 * list is scrolled to its end.
 */
public abstract class BaseListFragment<A extends RecyclerView.Adapter> extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {
    protected A adapter;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected LoadingDataTipsView loadingView;
    private TextView tipsView;
    private boolean hasLoadMore = true;

    public abstract A createAdapter();

    public abstract boolean isLoadMoreEnabled();

    public abstract void onLoadMore();

    public abstract void onInit(Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.base_list_refresh);
        recyclerView = view.findViewById(R.id.base_list_recycler);
        loadingView = view.findViewById(R.id.base_list_loading);
        tipsView = view.findViewById(R.id.base_list_tips);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                refreshLayout.setRefreshing(false);
                int rows = adapter instanceof BaseListAdapter ? ((BaseListAdapter) adapter).getItems().size() : adapter.getItemCount();
                if (rows == 0) {
                    onListEmpty();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                if (dy > 0 && hasLoadMore && isLoadMoreEnabled() && !list.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        onInit(savedInstanceState);
    }

    /** Whether there is a next page to load when the end is reached. */
    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
    }

    /** Shows the message (or a plain "no data") in place of the list. */
    public void showNoDataErrorMsg(String msg) {
        refreshLayout.setRefreshing(false);
        loadingView.showNoData(TextUtils.isEmpty(msg) ? "暂无数据" : msg);
    }

    /** A line of tips above the list; an empty one hides it. */
    public void showTips(String msg) {
        tipsView.setText(msg);
        tipsView.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }

    /** The list was emptied: says so, unless the page shows its own way. */
    protected void onListEmpty() {
        showNoDataErrorMsg("");
    }
}
