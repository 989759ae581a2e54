package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

import cn.branonex.drivingtest.model.forum.ForumModel;

/** This forum's own header in the forums' ranking: opens the forum (closes the charts when they are its own). */
public class ForumHeaderClickListener implements View.OnClickListener {
    private final JiayouChartsActivity activity;
    private final ForumModel forum;

    public ForumHeaderClickListener(JiayouChartsActivity activity, ForumModel forum) {
        this.activity = activity;
        this.forum = forum;
    }

    @Override
    public void onClick(View v) {
        activity.openForum(forum.getFid());
    }
}
