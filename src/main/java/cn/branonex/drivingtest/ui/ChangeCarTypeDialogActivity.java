package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.business.activity.SetCarTypeActivity;
import cn.branonex.drivingtest.R;

/**
 * Told when the VIP course needs another licence class than the one chosen: it offers to change
 * the class (the car type screen in edit mode) or to leave.
 */
public class ChangeCarTypeDialogActivity extends BaseActionBarActivity {

    public static void enter(Activity activity) {
        activity.startActivity(new Intent(activity, ChangeCarTypeDialogActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("切换题库");
        ((TextView) findViewById(R.id.ui1_info_title)).setText("请切换题库车型");
        ((TextView) findViewById(R.id.ui1_info_content)).setText(
                "当前题库车型与VIP课程不一致，切换到对应的车型后即可继续学习VIP课程。");
        Button change = findViewById(R.id.ui1_info_primary);
        change.setVisibility(android.view.View.VISIBLE);
        change.setText("去切换");
        change.setOnClickListener(v -> {
            Intent intent = new Intent(this, SetCarTypeActivity.class);
            intent.putExtra(SetCarTypeActivity.EXTRA_EDIT_CAR_TYPE, true);
            startActivity(intent);
            finish();
        });
        Button cancel = findViewById(R.id.ui1_info_secondary);
        cancel.setVisibility(android.view.View.VISIBLE);
        cancel.setText("暂不切换");
        cancel.setOnClickListener(v -> finish());
    }
}
