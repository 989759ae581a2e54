package com.dratetia.support.cllistfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.drivingtest.widget.newvideo.YFootView;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.libraries.clui.multitype.list.item.FootItem;
import com.dratetia.libraries.clui.multitype.list.provider.FooterProvider;
import com.dratetia.libraries.clui.tips.CLPageLoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A list screen of one {@link ListAdapter}: pull to refresh, a footer row that asks for the next
 * page when the list is scrolled to its end, a loading view until the first answer and a tip for
 * an empty list. A subclass gives the adapter ({@link #createAdapter}, or {@link #getListAdapter})
 * and loads its pages in {@link #onInit}, {@link #onRefresh} and {@link #onLoadMore}.
 */
public abstract class ListFragment<A extends ListAdapter> extends Fragment {

    /** The position (paging cursor) of the first page. */
    public static final String FIRST_POS = "0";
    public static final String FIRST = FIRST_POS;

    protected RecyclerView mRecyclerView;

    private View rootView;
    private PtrFrameLayout ptrFrame;
    private CLPageLoadingView loadingView;
    private TextView tipsView;
    private YFootView footView;
    private A adapter;
    private boolean loadMoreOver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /** Reads the arguments before the views exist. */
    protected void initData() {
    }

    protected A createAdapter() {
        return null;
    }

    public A getListAdapter() {
        if (adapter == null) {
            adapter = createAdapter();
        }
        return adapter;
    }

    public abstract void onInit(Bundle savedInstanceState);

    public abstract void onRefresh();

    public abstract void onLoadMore();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views and the first load are made once; a pager that makes the view again gets the same one.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cllistfragment_fragment_list, container, false);
            initViews(savedInstanceState);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    private void initViews(Bundle savedInstanceState) {
        mRecyclerView = rootView.findViewById(R.id.cllistfragment_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ListAdapter listAdapter = getListAdapter();
        if (listAdapter == null) {
            throw new NullPointerException("the adapter can not be null");
        }
        footView = new YFootView(getActivity(), R.drawable.cllistfragment_selector_list_item_white_gray, mRecyclerView);
        footView.setOnMoreListener(this::onLoadMore);
        FooterProvider footer = new FooterProvider();
        footer.addFooter(footView);
        listAdapter.register(FootItem.class, footer);
        mRecyclerView.setAdapter(listAdapter);

        ptrFrame = rootView.findViewById(R.id.cllistfragment_ptr);
        ListFragmentPtrDefaultHeader header = new ListFragmentPtrDefaultHeader(getActivity());
        ptrFrame.setHeaderView(header);
        ptrFrame.addPtrUIHandler(header);
        ptrFrame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh();
            }
        });
        tipsView = rootView.findViewById(R.id.cllistfragment_tips);
        loadingView = rootView.findViewById(R.id.cllistfragment_loading);
        loadingView.startLoading();
        onInit(savedInstanceState);
    }

    /** Shows these rows instead of the ones shown. */
    public void setItems(Items items) {
        tipsView.setVisibility(View.GONE);
        getListAdapter().setItems(items);
    }

    /**
     * Shows a page: the first page replaces the rows, a later one is appended. A page shorter
     * than limit is the last one.
     */
    public void setItems(Items items, boolean isFirstPage, int limit) {
        if (isFirstPage) {
            setItems(items);
        } else {
            getListAdapter().addMoreItems(items);
        }
        if (items.size() < limit) {
            setLoadMoreOver();
        } else {
            setLoadMoreRestore();
            setLoadMoreComplete();
        }
    }

    /**
     * A page without rows: on the first page the empty tip shows, on a later one the footer
     * says there is no more.
     */
    public void handlerErrorMsg(boolean isFirstPage, String emptyTips, String noMoreTips) {
        loadMoreOver = true;
        if (isFirstPage) {
            tipsView.setText(emptyTips);
            tipsView.setVisibility(View.VISIBLE);
            footView.hideFoot();
        } else {
            footView.updateFootState(noMoreTips, false, false);
        }
    }

    public void insertRangeItems(Items items, int position) {
        getListAdapter().insertRangeItems(items, position);
    }

    public void removeRangeItemsInScope(int positionStart, int itemCount) {
        getListAdapter().removeRangeItemsInScope(positionStart, itemCount);
    }

    public void setRefreshComplete() {
        ptrFrame.refreshComplete();
    }

    public void hideNoDataLoading() {
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
    }

    /** No further page: the footer says so and no longer loads. */
    public void setLoadMoreOver() {
        loadMoreOver = true;
        footView.updateFootState("没有更多了", false, false);
    }

    /** Pages may follow again after {@link #setLoadMoreOver}. */
    public void setLoadMoreRestore() {
        loadMoreOver = false;
    }

    /** A page has come: unless the list is over, the footer loads the next one at the list's end. */
    public void setLoadMoreComplete() {
        if (!loadMoreOver) {
            footView.showFootText("加载更多", false);
        }
    }
}
