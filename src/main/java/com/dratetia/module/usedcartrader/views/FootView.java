/*
 * Footer for a list that switches between three panels inflated from one layout: a loading
 * indicator, a text row for more or no-more messages, and an error row. Each show method leaves
 * exactly one of them visible. setRecyclerView adds a scroll listener that calls the load-more
 * callback once the last item is visible. It fires only while canLoadMore is true: showLoading
 * sets it, the listener clears it before calling back, and showNoMore clears it and hides the
 * footer. So each callback needs a fresh showLoading before the next can fire.
 */
package com.dratetia.module.usedcartrader.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.module.usedcartrader.R;
import com.dratetia.support.clutils.utils.DensityUtils;

public class FootView extends LinearLayout {
    public View container;
    public View errorLayout;
    public TextView errorText;
    public TextView loadingText;
    public TextView moreText;
    public View moreLayout;
    public View loadingView;

    private LoadMoreListener loadMoreListener;
    /**
     * While false, scrolling to the end triggers nothing.
     */
    public boolean canLoadMore = false;

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FootView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Horizontal margins of 8 dp around the container; setMargins can change them later.
        layoutParams.leftMargin = DensityUtils.dpToPx(8.0F);
        layoutParams.rightMargin = DensityUtils.dpToPx(8.0F);
        // Inflated with no parent, so its layout params come only from the addView call below.
        container = LayoutInflater.from(context).inflate(R.layout.cluct_widget_listview_foot_view, null);

        loadingView = container.findViewById(R.id.viewflipper_load_weather);
        moreLayout = container.findViewById(R.id.more_layout);
        errorLayout = container.findViewById(R.id.error_layout);

        moreText = container.findViewById(R.id.more_view);
        errorText = container.findViewById(R.id.error_text);
        loadingText = container.findViewById(R.id.loading_text);

        addView(container, layoutParams);

        // Starts showing the loading panel, but canLoadMore stays false until showLoading is
        // called.
        loadingView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
    }

    public void showMore(String text) {
        setVisibility(VISIBLE);
        container.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        moreText.setText(text);
    }

    public void setMargins(int leftMargin, int rightMargin) {
        // The cast holds because init added the container with LinearLayout params.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container
                .getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.rightMargin = rightMargin;
        container.setLayoutParams(layoutParams);
    }

    public void hide() {
        // Hides only the inner container, leaving the footer's own visibility and canLoadMore
        // unchanged.
        container.setVisibility(View.GONE);
    }

    /**
     * canLoadMore is left as it was.
     */
    public void showError() {
        setVisibility(VISIBLE);
        container.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        container.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        canLoadMore = true;
    }

    public View getMoreView() {
        return moreLayout;
    }

    /**
     * Same panel as showMore with fixed text. canLoadMore is not set, so scrolling alone does not
     * trigger a load from this state.
     */
    public void showClickToLoad() {
        setVisibility(VISIBLE);
        container.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        moreText.setText("点击添加更多数据");
    }

    public void showNoMore() {
        container.setVisibility(View.VISIBLE);
        moreLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        moreText.setText("没有更多数据了");
        // Hides the whole footer, not just the container. The other show methods make the footer
        // visible again.
        canLoadMore = false;
        setVisibility(GONE);
    }

    public void setBackGround(int resid) {
        container.setBackgroundResource(resid);
    }

    public void setLoadMoreCallBack(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires a LinearLayoutManager or a subclass of it on the list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Index of the last item. With 20 items this is 19, so an armed footer fires once
                // position 19 is on screen. With an empty list both values are -1, so an armed
                // footer still fires.
                int totalItemCount = layoutManager.getItemCount() - 1;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (canLoadMore && (lastVisibleItem >= totalItemCount)) {
                    // Cleared before the callback so later scroll events cannot call it again
                    // until showLoading sets it.
                    canLoadMore = false;
                    if (loadMoreListener != null) {
                        loadMoreListener.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Called once each time the listener fires at the end of the list.
     */
    public interface LoadMoreListener {
        public void loadMore();
    }
}
