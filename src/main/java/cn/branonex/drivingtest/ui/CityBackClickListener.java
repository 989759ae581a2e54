package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.view.View;

/** The back item of a title bar: closes the screen. */
public class CityBackClickListener implements View.OnClickListener {
    private final Activity activity;

    public CityBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
