package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;

/**
 * Shows the test layout under a toolbar with a fixed title. It keeps no other state.
 */
public class TestViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testview);
        Toolbar toolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("测试");

    }
}
