package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.RadioGroup;

import cn.branonex.drivingtest.R;

/**
 * The app-recommendation page's tabs: the first shows the recommended apps' container, the other
 * the list of the second ad container.
 */
public class SettingCheckedListener implements RadioGroup.OnCheckedChangeListener {
    private final SettingAppRecommendActivity activity;

    public SettingCheckedListener(SettingAppRecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        boolean first = checkedId == R.id.friendly_tip_tj01;
        activity.umengAdContainer.setVisibility(first ? View.VISIBLE : View.GONE);
        activity.adContainer.setVisibility(first ? View.GONE : View.VISIBLE);
    }
}
