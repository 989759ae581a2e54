package cn.branonex.drivingtest.ui.bbs.forum;

import cn.branonex.baojia.widget.LoadMoreFooter;

/** The charts' footer asks for the next page of the ranking shown. */
public class LoadMoreListener implements LoadMoreFooter.OnMoreListener {
    private final JiayouChartsActivity activity;

    public LoadMoreListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.showLoading();
        if (activity.joinType == JiayouChartsActivity.JOIN_TYPE_MEMBER) {
            activity.loadMembers();
        } else {
            activity.loadFuelRank();
        }
    }
}
