package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;

import com.umeng.analytics.MobclickAgent;

public class ErrorFeedbackActivity extends Activity {

	Context context;

	int subject;
	int questionId;

	private Button submitButton, cancelButton;
	EditText contentInput;
	private TextView titleText;

	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT >= 8) {
			overridePendingTransition(R.anim.dialog_from_top, R.anim.dialog_to_bottom);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This screen shares the comment-submit layout but does not set the title or description
		// labels, so those keep the layout's default text.
		setContentView(R.layout.activity_comment_submit);
		context = this;
		submitButton = findViewById(R.id.title_left_button);
		cancelButton = findViewById(R.id.title_right_button);
		titleText = findViewById(R.id.question_title_label);
		contentInput = findViewById(R.id.comment_content_input);

		// A missing "km" extra means subject 1. Only subjects 1 and 3 get a question title.
		subject = getIntent().getIntExtra("km", 1);
		questionId = getIntent().getIntExtra("question_id", 0);

		if (subject == 1) {
			titleText.setText(String.format("科目一第%d题", questionId));
		} else if (subject == 3) {
			titleText.setText(String.format("科目三第%d题", questionId));
		}

		submitButton.setOnClickListener(new ErrorSubmitClickListener(this));
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Umeng analytics needs onResume and onPause to be paired in each activity to count sessions.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
