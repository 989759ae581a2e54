package cn.branonex.drivingtest.ui;

import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Handed to the ad SDK's view manager, which would call back once the recommended apps have
 * loaded; the ad stand-in loads none, so it is only kept with the clear button it would place.
 */
public class SettingAdLoadCallback {
    final SettingAppRecommendActivity activity;
    final Handler handler;
    final View clearButton;
    final RelativeLayout.LayoutParams clearButtonParams;

    public SettingAdLoadCallback(SettingAppRecommendActivity activity, Handler handler, View clearButton,
                                 RelativeLayout.LayoutParams clearButtonParams) {
        this.activity = activity;
        this.handler = handler;
        this.clearButton = clearButton;
        this.clearButtonParams = clearButtonParams;
    }
}
