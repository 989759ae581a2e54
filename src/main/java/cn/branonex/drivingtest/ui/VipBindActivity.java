package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.vip.VipCourseActivity;
import cn.branonex.drivingtest.utils.LoginUtils;

/**
 * After VIP was bought without an account: the learner signs in with a phone so that the VIP goes
 * with the account, then the VIP course opens.
 */
public class VipBindActivity extends BaseActivity {
    static final String EXTRA_COURSE = "course";
    static final String EXTRA_FROM_PAY = "from_pay";

    public static void start(Activity activity, int course, boolean fromPay) {
        Intent intent = new Intent(activity, VipBindActivity.class);
        intent.putExtra(EXTRA_COURSE, course);
        intent.putExtra(EXTRA_FROM_PAY, fromPay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_action);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("绑定VIP");
        ((TextView) findViewById(R.id.simple_action_text)).setText(getIntent().getBooleanExtra(EXTRA_FROM_PAY, false)
                ? "VIP已开通。登录手机号后，VIP绑定到你的账号，换手机也能用。"
                : "登录手机号后，VIP绑定到你的账号，换手机也能用。");
        Button bind = findViewById(R.id.simple_action_button);
        bind.setText("登录并绑定");
        bind.setOnClickListener(v -> LoginUtils.startLogin(this));
    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        filter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void doReceive(Intent intent) {
        if ("receiver_login_success".equals(intent.getAction())) {
            VipCourseActivity.enter(this, getIntent().getIntExtra(EXTRA_COURSE, 1), "绑定VIP");
            finish();
        }
        super.doReceive(intent);
    }
}
