package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

/** The charts' fuel button: gives the forum the user's fuel. */
public class FuelButtonClickListener implements View.OnClickListener {
    private final JiayouChartsActivity activity;

    public FuelButtonClickListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitFuel();
    }
}
