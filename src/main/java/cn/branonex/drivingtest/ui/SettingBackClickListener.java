package cn.branonex.drivingtest.ui;

import android.view.View;

/** The app-recommendation page's back button closes it. */
public class SettingBackClickListener implements View.OnClickListener {
    private final SettingAppRecommendActivity activity;

    public SettingBackClickListener(SettingAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
