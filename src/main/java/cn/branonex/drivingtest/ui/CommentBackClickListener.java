package cn.branonex.drivingtest.ui;

import android.view.View;

/** The comment list's back button: closes the list. */
class CommentBackClickListener implements View.OnClickListener {

    private final CommentListActivity activity;

    CommentBackClickListener(CommentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
