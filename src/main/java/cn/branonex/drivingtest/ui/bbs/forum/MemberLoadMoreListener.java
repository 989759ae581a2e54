package cn.branonex.drivingtest.ui.bbs.forum;

import cn.branonex.baojia.widget.LoadMoreFooter;

/** The member list's footer asks for the next page. */
public class MemberLoadMoreListener implements LoadMoreFooter.OnMoreListener {
    private final MemberListActivity activity;

    public MemberLoadMoreListener(MemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
