package cn.branonex.drivingtest.ui.appointment;

import android.view.View;

/** Opens the coach's page, which lists all their comments page by page. */
class CommentMoreClickListener implements View.OnClickListener {

    final AppointCoachActivity activity;

    CommentMoreClickListener(AppointCoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppointCoachDetailActivity.enter(activity, activity.coach, activity.courseType);
    }
}
