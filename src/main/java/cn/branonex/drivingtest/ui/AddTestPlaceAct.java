/*
 * Hosts an AddTestPlaceFragment under a toolbar and finishes as soon as a FinishEvent is posted on
 * the default EventBus. It also adds the apply-city-changed action to the base class's receiver
 * filter and, on that broadcast, has the fragment reload its city info. EventBus registration and
 * view binding start in onCreate and are undone in onDestroy before the superclass call.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.event.FinishEvent;
import cn.branonex.drivingtest.ui.fragment.AddTestPlaceFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddTestPlaceAct extends BaseActionBarActivity {

    @Bind(R.id.abs_toolbar)
    Toolbar toolbar;

    AddTestPlaceFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_testplace);

        EventBus.getDefault().register(this);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("添加考场");

        // Kept in a field so that doReceive can reach the same fragment instance later.
        fragment = new AddTestPlaceFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_fl, fragment, "ChangeLightSystemAct")
                .commit();
    }

    /**
     * The MAIN thread mode delivers the event on the main thread, whatever thread posted it, so
     * finish is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void close(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // This is the same action string that doReceive checks for below.
        filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if (intent != null && "cn.branonex.drivingtest.ACTION_APPLY_CITY_CHANGED".equals(intent.getAction())) {
            fragment.loadCityInfo();
        }
    }
}
