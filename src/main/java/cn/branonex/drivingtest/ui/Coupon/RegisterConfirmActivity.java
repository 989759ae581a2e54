package cn.branonex.drivingtest.ui.Coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;


import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.ui.SlidingMainActivity;

/**
 * Signing up again after a failed enrolment: the learner confirms and is taken to the sign-up tab
 * of the main screen to choose a school anew.
 */
public class RegisterConfirmActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RegisterConfirmActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_action);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("重新报名");
        ((TextView) findViewById(R.id.simple_action_text)).setText("上次的驾校报名没有成功。重新选择驾校后，报名顾问会尽快联系你。");
        Button choose = findViewById(R.id.simple_action_button);
        choose.setText("去选择驾校");
        choose.setOnClickListener(v -> {
            Intent intent = new Intent(this, SlidingMainActivity.class);
            intent.putExtra(SlidingMainActivity.EXTRA_DESTINATION, SlidingMainActivity.DESTINATION_TAB_SIGN);
            startActivity(intent);
            finish();
        });
    }
}
