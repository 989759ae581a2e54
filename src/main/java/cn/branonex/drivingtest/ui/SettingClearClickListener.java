package cn.branonex.drivingtest.ui;

import android.view.View;

/** The clear button beside loaded ads: it takes the ads out of the recommendation container. */
public class SettingClearClickListener implements View.OnClickListener {
    private final SettingAppRecommendActivity activity;

    public SettingClearClickListener(SettingAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.umengAdContainer.removeAllViews();
    }
}
