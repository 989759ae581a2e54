package com.dratetia.support.cllistfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dratetia.libraries.clui.tips.CLPageLoadingView;
import com.dratetia.support.cllistfragment.R;

import java.util.List;

/**
 * A list screen: pull down to refresh ({@link #onRefresh}), reach the end to load more
 * ({@link #onLoadMore}) until the subclass says there is no more, and a loading view until the
 * first answer.
 */
public abstract class ListFragment extends Fragment {
    protected RecyclerView mRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CLPageLoadingView loadingView;
    private ListAdapter adapter;
    private boolean loadMoreOver;
    private boolean loadingMore;

    /** Sets up what the list needs before its views exist. */
    protected void initData() {
    }

    /** The views are made: start loading. */
    public abstract void onInit(Bundle savedInstanceState);

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public abstract ListAdapter getListAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cl_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initData();
        adapter = getListAdapter();
        refreshLayout = view.findViewById(R.id.cl_list_refresh);
        loadingView = view.findViewById(R.id.cl_list_loading);
        mRecyclerView = view.findViewById(R.id.cl_list_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!loadMoreOver && !loadingMore && dy > 0 && !recyclerView.canScrollVertically(1)) {
                    loadingMore = true;
                    onLoadMore();
                }
            }
        });
        onInit(savedInstanceState);
    }

    /** There are no more pages to load. */
    public void setLoadMoreOver() {
        loadMoreOver = true;
    }

    /** A page that was asked for came. */
    public void setLoadMoreComplete() {
        loadingMore = false;
    }

    public void setRefreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    public void hideNoDataLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /** Shows these rows instead of the ones shown. */
    public void setItems(List<?> items) {
        adapter.setItems(items);
    }

    public void insertRangeItems(List<?> items, int position) {
        adapter.insertItems(items, position);
    }

    public void removeRangeItemsInScope(int position, int count) {
        adapter.removeItems(position, count);
    }
}
