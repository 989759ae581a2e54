package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.utils.session.UserSession;

/** The user's own header with their place in the charts: opens their person center. */
public class UserHeaderClickListener implements View.OnClickListener {
    private final JiayouChartsActivity activity;

    public UserHeaderClickListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonCenterReloadActivity.enterPersonCenter(activity, UserSession.getString(activity, UserSession.KEY_UID));
    }
}
