package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DialogUtils;

/**
 * 获取机构信息
 */
public class DriveServiceDetailActivity extends Activity {

	private TextView titleView;
	private WebView webView;
	private ImageButton backButton;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen reuses the safe-drive detail layout. The title shows the "driveServiceId"
		// extra as it is passed.
		setContentView(R.layout.activity_safe_drive_detail);
		titleView = findViewById(R.id.title_label);
		backButton = findViewById(R.id.title_left_button);
		webView = findViewById(R.id.safe_drive_detail_webview);
		progressDialog = DialogUtils.createProgressDialog(this);
		webView.getSettings().setJavaScriptEnabled(true);
		backButton.setOnClickListener(new DetailBackClickListener(this));
		Intent intent = getIntent();
		String id = intent.getStringExtra("driveServiceId");
		String url = intent.getStringExtra("driveServiceUrl");
		titleView.setText(id);
		webView.setWebViewClient(new DetailWebViewClient(this, this));
		webView.loadUrl(url);
	}

	/**
	 * The WebView is stopped and destroyed before super.onDestroy, so no load keeps running after
	 * the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
	}
}
