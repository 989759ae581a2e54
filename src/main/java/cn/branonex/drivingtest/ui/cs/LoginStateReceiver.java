package cn.branonex.drivingtest.ui.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.branonex.drivingtest.ui.fragment.MapFragment;

/** Signing in or out: the city's schools load again for the learner now signed in. */
class LoginStateReceiver extends BroadcastReceiver {

    private final CitySchoolActivity activity;

    LoginStateReceiver(CitySchoolActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentByTag("map");
        if (map != null) {
            map.reload();
        }
    }
}
