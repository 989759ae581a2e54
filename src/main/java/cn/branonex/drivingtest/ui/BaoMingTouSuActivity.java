/*
 * Shows a complaint form built on the error-feedback layout, with a fixed title and prompt and a
 * read-only description filled from an intent extra. The two intent extras are read once in
 * onCreate. Each button gets a listener object that holds this activity, and the Handler routes
 * its messages to a callback that also holds it, so those classes work through this activity's
 * package-visible fields. finish plays a slide-out-to-bottom exit animation, and onResume and
 * onPause forward to both analytics agents.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.dialog.LoadingDialog;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 报名投诉
 */
@Deprecated
public class BaoMingTouSuActivity extends Activity {

	/**
	 * Holds a numeric code and a text label as a plain mutable pair with no validation; nothing in
	 * this activity builds one.
	 */
	static class FeedbackItem {

		private int code;
		private String label;

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
		}

	}

    LoadingDialog loadingDialog;

	 private Button leftButton, rightButton;

	 EditText feedbackEdit;

	 private TextView questionDescView;

	 private TextView descTitleView;

	 String tcName, tcOrder;

	 Context context;

	 private TextView centerTitleView;

	 private View descContainer;

	/**
	 * Intent extra keys read in onCreate; a caller must put its values under these exact strings,
	 * or the fields stay null.
	 */
	public static final String TAG_TC_NAME = "tag_tc_name";

	public static final String TAG_TC_ORDER = "tag_tc_order";

	/**
	 * Messages posted here run on the thread that created the activity, normally the main thread,
	 * so the callback may touch views.
	 */
	Handler handler = new Handler(new TouSuHandlerCallback(this));

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_feedback);
		initViews();

		// 获取TC
		tcName = getIntent().getStringExtra(TAG_TC_NAME);
		tcOrder = getIntent().getStringExtra(TAG_TC_ORDER);

		centerTitleView.setText("投诉");
		descTitleView.setText("投诉描述:");
		// A missing name extra shows an empty description rather than the literal text "null".
		questionDescView.setText(tcName == null ? "" : tcName);

		leftButton.setOnClickListener(new TouSuLeftClickListener(this));
		rightButton.setOnClickListener(new TouSuRightClickListener(this));
	}

	private void initViews() {
		context = this;
		centerTitleView = findViewById(R.id.g_center_view);
		questionDescView = findViewById(R.id.error_feedback_question_desc);
		descTitleView = findViewById(R.id.error_feedback_question_desctitle);
		leftButton = findViewById(R.id.g_left_view);
		rightButton = findViewById(R.id.g_right_view);
		descContainer = findViewById(R.id.desc);
		// Forces the description block visible, since this screen always needs to show the
		// complaint text.
		descContainer.setVisibility(View.VISIBLE);
		feedbackEdit = findViewById(R.id.error_feedback_et);
        loadingDialog = new LoadingDialog(this, "正在提交...");
    }

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so the exit animation replaces the default one; the guard
		// skips overridePendingTransition on platform versions below 8.
		if (Build.VERSION.SDK_INT >= 8)
			overridePendingTransition(R.anim.activity_nothing,
					R.anim.activity_out_to_bottom);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onResume(this);
        MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPause(this);
        MobclickAgent.onPause(this);
    }
}
