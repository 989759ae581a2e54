package cn.branonex.drivingtest.ui.cs;

import android.view.View;

/** The submit button of the complaint form. */
class ComplaintSubmitListener implements View.OnClickListener {

    private final ComplaintCoachActivity activity;

    ComplaintSubmitListener(ComplaintCoachActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitInfo(v);
    }
}
