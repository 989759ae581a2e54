package cn.branonex.supercoach.ui;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ScanQrCodeActivity;

/**
 * Start of binding a coach: scan the coach's QR code, look the coach up by phone, or invite a
 * coach who is not on the platform yet.
 */
public class SuperBindIndexCoachActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_bind_index_coach);
        Toolbar toolbar = findViewById(R.id.super_bind_index_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("绑定教练");
        toolbar.setNavigationOnClickListener(v -> finish());
        findViewById(R.id.super_bind_index_scan).setOnClickListener(v -> ScanQrCodeActivity.enter(this, true));
        findViewById(R.id.super_bind_index_search).setOnClickListener(
                v -> SuperBindCoachListActivity.enter(this, true, null));
        findViewById(R.id.super_bind_index_invite).setOnClickListener(v -> SuperInviteCoachActivity.enter(this));
    }
}
