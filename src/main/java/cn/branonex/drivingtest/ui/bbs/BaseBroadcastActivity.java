package cn.branonex.drivingtest.ui.bbs;

import android.view.View;

/**
 * A forum screen (title bar over its own layout) that hears the app's local broadcasts: it adds
 * actions in {@code registerReceiver(IntentFilter)} and gets them in {@code doReceive(Intent)}
 * (see {@link cn.branonex.drivingtest.ui.BaseActionBarActivity}). It has no clicks of its own.
 */
public abstract class BaseBroadcastActivity extends BbsBaseActivity {

    @Override
    public void onClick(View v) {
    }
}
