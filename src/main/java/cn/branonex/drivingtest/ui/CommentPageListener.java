package cn.branonex.drivingtest.ui;

import android.view.View;

import cn.branonex.drivingtest.widget.PagingListener;

/** Loads the next page of comments when the list is scrolled to its end; hides the footer once all are in. */
class CommentPageListener implements PagingListener {

    private final CommentListActivity activity;

    CommentPageListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }

    @Override
    public void onAllLoaded() {
        activity.footerView.setVisibility(View.GONE);
    }
}
