package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumModel;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;

/** A row of the charts: a forum opens its area, a member their person center. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
    private final JiayouChartsActivity activity;

    public ItemClickListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof ForumModel) {
            activity.openForum(((ForumModel) item).getFid());
        } else if (item instanceof UserInfo && ((UserInfo) item).getUid() != null) {
            PersonCenterReloadActivity.enterPersonCenter(activity, ((UserInfo) item).getUid());
        }
    }
}
