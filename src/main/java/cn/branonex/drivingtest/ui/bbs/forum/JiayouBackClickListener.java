package cn.branonex.drivingtest.ui.bbs.forum;

import android.view.View;

/** The charts' back button: closes the charts. */
public class JiayouBackClickListener implements View.OnClickListener {
    private final JiayouChartsActivity activity;

    public JiayouBackClickListener(JiayouChartsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
