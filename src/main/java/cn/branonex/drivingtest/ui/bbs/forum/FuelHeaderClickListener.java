package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

/** The user's own header while they have not given fuel today: a tap gives it, as the button does. */
public class FuelHeaderClickListener implements View.OnClickListener {
    private final JiayouChartsActivity activity;

    public FuelHeaderClickListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fuelButton.isEnabled()) {
            activity.submitFuel();
        }
    }
}
