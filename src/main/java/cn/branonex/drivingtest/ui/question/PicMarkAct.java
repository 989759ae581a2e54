/*
 * Shows the traffic-sign view with its ad banner. A purchase broadcast hides the banner's
 * container, tells listeners through a local broadcast that the practice ad is now gone, and stops
 * the view from showing it again.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.widget.TrafficSignsView;

public class PicMarkAct extends BaseActionBarActivity {

    public static final String ARG_SUBJECT = "subject";
    private TrafficSignsView trafficSignsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pic_mark);
        trafficSignsView = $(R.id.traffic_signs_view);
        setSupportActionBar((Toolbar) $(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.quick_pic_mark_title);

        setupTrafficSigns();
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the purchase action to the filter the base class receives with, so doReceive gets
        // it.
        filter.addAction("ACTION_BUY_NO_ADD_SUCCESS");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        if (intent != null) {
            String action = intent.getAction();
            if("ACTION_BUY_NO_ADD_SUCCESS".equals(action)){
                if(trafficSignsView!=null){
                    // Hiding the container alone only affects this screen; the broadcast carries
                    // View.GONE to other listeners, and setisShowAdCainer(false) tells the view to
                    // stop showing it.
                    trafficSignsView.adContainer.setVisibility(View.GONE);
                    Intent receiver = new Intent("action_ad_visible_changed");

                    receiver.putExtra("practice_ad_visible", View.GONE);
                    localBroadcastManager.sendBroadcast(receiver);
                    trafficSignsView.setisShowAdCainer(false);
                }
            }

        }
    }

    private void setupTrafficSigns() {
        // The view is given this activity before its ad banner is initialised.
        trafficSignsView.setActivity(this);
        trafficSignsView.initAdBanner();
    }
}
