package cn.branonex.drivingtest.ui.question.vip3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.WebFragment;

/**
 * Home of the VIP3 (all subjects) membership: its web page ("url" extra).
 */
public class Vip3HomeActivity extends BaseActionBarActivity {

    public static final String EXTRA_URL = "url";

    public static void enter(Activity activity, String url) {
        Intent intent = new Intent(activity, Vip3HomeActivity.class);
        intent.putExtra(EXTRA_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui2_web_page);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("VIP会员");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.ui2_web_container, WebFragment.newInstance(getIntent().getStringExtra(EXTRA_URL)))
                    .commit();
        }
    }
}
