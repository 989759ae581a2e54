/*
 * Shows an update prompt as a floating screen. Cancel closes it, and confirm opens the update URL
 * from ShareUtils in WebActivity and then closes it. The title, content, gap and button-container
 * views are looked up but not filled here.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.share.ShareUtils;

public class UpdateFloatingActivity extends AppCompatActivity {

    TextView titleView;
    TextView contentView;
    TextView cancelButton;
    TextView confirmButton;
    View gapView;
    LinearLayout btnContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_floating);
        titleView = findViewById(R.id.tv_dialog_base_title);
        contentView = findViewById(R.id.tv_dialog_base_content);
        cancelButton = findViewById(R.id.tv_dialog_base_cancel);
        confirmButton = findViewById(R.id.tv_dialog_base_confirm);
        gapView = findViewById(R.id.view_gap);
        btnContainer = findViewById(R.id.btn_container_ll);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page is started before finish(), so this prompt does not remain in the
                // back stack once the user goes on.
                WebActivity.enter(UpdateFloatingActivity.this, ShareUtils.UPDATE_URL);
                finish();
            }
        });
    }
}
