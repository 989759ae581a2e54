package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

/** The member list's back button: closes the list. */
public class MemberBackClickListener implements View.OnClickListener {
    private final MemberListActivity activity;

    public MemberBackClickListener(MemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
