/*
 * Entry screen of the PK game that sends the user either to create a room or to enter a room
 * number. It adds "action_close_enterandadd" to its base class's receiver filter. When that intent
 * arrives, which EnterRoomNumberActivity broadcasts after a successful join, the screen finishes.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;

public class PKGameCreateRoomActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pkgamecreateroom);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("驾考PK赛");
    }

    public static void enter(Activity activity){
        Intent intent = new Intent(activity, PKGameCreateRoomActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 创建房间
     */
    public void onCreateRoomClick(View view){
        // Both clicks are tracked under the same event name, each with a label for the chosen
        // button, before the next screen opens.
        EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "创建房间");
        CreateRoomActivity.enter(this);
    }

    /**
     * 加入房间
     */
    public void onEnterRoomClick(View view){
        EventTracker.onEvent(JKApplication.getAppContext(), "685_pk_home_click", "加入房间");
        EnterRoomNumberActivity.enter(this);
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("action_close_enterandadd");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        // The action is checked only on a non-null intent, and super.doReceive still runs
        // afterwards for every intent, including the close one.
        if (intent != null){
            if ("action_close_enterandadd".equals(intent.getAction())) {
                finish();
            }
        }
        super.doReceive(intent);
    }
}
