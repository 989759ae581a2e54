package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.supercoach.ui.SuperScanResultActivity;

/**
 * Reads a QR code (sign-in codes, coach cards) and hands back its text as "scan_result". The
 * title comes from "EXTR_TITLE". No code decoder is part of this build, so the code's text is
 * typed in (the number printed under the code). For a coach card the coach's page opens with it
 * instead of returning.
 */
public class ScanQrCodeActivity extends BaseActionBarActivity {
    public static final String EXTRA_TITLE = "EXTR_TITLE";
    public static final String EXTRA_COACH_CARD = "coach_card";
    public static final String RESULT_SCAN = "scan_result";

    /** Scans a coach's card; the coach's page opens with the result. */
    public static void enter(Activity activity, boolean coachCard) {
        Intent intent = new Intent(activity, ScanQrCodeActivity.class);
        intent.putExtra(EXTRA_COACH_CARD, coachCard);
        activity.startActivity(intent);
    }

    /** Scans the coach's sign-in code of the booking, under the title given. */
    public static void enter(Activity activity, cn.branonex.drivingtest.model.appointment.Appointment appointment,
                             boolean coachCard, String title) {
        Intent intent = new Intent(activity, ScanQrCodeActivity.class);
        intent.putExtra(EXTRA_COACH_CARD, coachCard);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(TextUtils.isEmpty(title) ? "扫一扫" : title);
        final boolean coachCard = getIntent().getBooleanExtra(EXTRA_COACH_CARD, false);
        ((TextView) findViewById(R.id.ui1_info_content)).setText("请输入二维码下方的编号");
        final EditText input = findViewById(R.id.ui1_info_input);
        input.setVisibility(View.VISIBLE);
        input.setHint("二维码编号");
        Button done = findViewById(R.id.ui1_info_primary);
        done.setVisibility(View.VISIBLE);
        done.setText("确定");
        done.setOnClickListener(v -> {
            String code = input.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                ToastUtils2.show("请输入二维码编号");
                return;
            }
            if (coachCard) {
                SuperScanResultActivity.enter(this, code);
            } else {
                Intent result = new Intent();
                result.putExtra(RESULT_SCAN, code);
                setResult(RESULT_OK, result);
            }
            finish();
        });
    }
}
