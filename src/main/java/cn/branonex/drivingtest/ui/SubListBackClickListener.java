package cn.branonex.drivingtest.ui;

import android.view.View;

/** The sub list's back button: closes it. */
class SubListBackClickListener implements View.OnClickListener {

    private final SubListActivity activity;

    SubListBackClickListener(SubListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
