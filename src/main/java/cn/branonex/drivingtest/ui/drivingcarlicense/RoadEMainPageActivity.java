package cn.branonex.drivingtest.ui.drivingcarlicense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;


import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.ScanQrCodeActivity;

/**
 * Home of the road-exam device (the in-car trainer for the subject-three light and voice test):
 * with the device not yet bound to the account it explains how to bind it by scanning the code on
 * the device; once bound it shows that practice can start on the device. "from_scan" tells the
 * page that the device was just bound.
 */
public class RoadEMainPageActivity extends BaseActionBarActivity {
    public static final String EXTRA_SUBJECT = "subject";
    public static final String EXTRA_NEED_BIND = "need_bind";
    public static final String EXTRA_FROM_SCAN = "from_scan";

    /** Kotlin-style entry point, as the callers use it. */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * @param needBind true while the device is not bound to the account
         * @param fromScan true right after binding by scanning the device's code
         */
        public void enter(Context context, SubjectType subject, boolean needBind, boolean fromScan) {
            Intent intent = new Intent(context, RoadEMainPageActivity.class);
            intent.putExtra(EXTRA_SUBJECT, subject);
            intent.putExtra(EXTRA_NEED_BIND, needBind);
            intent.putExtra(EXTRA_FROM_SCAN, fromScan);
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ui1_info);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("路考仪");
        boolean needBind = getIntent().getBooleanExtra(EXTRA_NEED_BIND, true);
        boolean fromScan = getIntent().getBooleanExtra(EXTRA_FROM_SCAN, false);
        TextView title = findViewById(R.id.ui1_info_title);
        TextView content = findViewById(R.id.ui1_info_content);
        if (needBind) {
            title.setText("绑定路考仪");
            content.setText("打开车内的路考仪，用“扫码登录”扫描设备屏幕上的二维码，即可把设备绑定到当前账号。");
            Button scan = findViewById(R.id.ui1_info_primary);
            scan.setVisibility(View.VISIBLE);
            scan.setText("扫码登录");
            scan.setOnClickListener(v -> {
                Intent intent = new Intent(this, ScanQrCodeActivity.class);
                intent.putExtra(ScanQrCodeActivity.EXTRA_TITLE, "扫码登录");
                startActivity(intent);
            });
        } else {
            title.setText(fromScan ? "路考仪绑定成功" : "路考仪已绑定");
            content.setText("在车内的路考仪上选择灯光模拟或语音播报，即可按科目三考试流程练习。");
        }
    }
}
