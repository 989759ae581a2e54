package cn.branonex.drivingtest.ui.question;

import android.view.View;

/** The title's back button of the strengthen guide: leaves it. */
class StrengthenBackListener implements View.OnClickListener {
    private final StrengthenGuideActivity activity;

    StrengthenBackListener(StrengthenGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
