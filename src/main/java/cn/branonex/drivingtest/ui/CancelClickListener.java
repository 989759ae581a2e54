package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.view.View;

/** A form's cancel button: closes the form without sending. */
public class CancelClickListener implements View.OnClickListener {

    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
