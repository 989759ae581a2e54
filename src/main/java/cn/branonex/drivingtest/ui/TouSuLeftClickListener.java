package cn.branonex.drivingtest.ui;

import android.view.View;

/** The complaint form's back button: closes the form without sending. */
class TouSuLeftClickListener implements View.OnClickListener {

    private final BaoMingTouSuActivity activity;

    TouSuLeftClickListener(BaoMingTouSuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
