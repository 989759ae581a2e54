package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.DialogUtils;

import com.umeng.analytics.MobclickAgent;

public class CommentSubmitActivity extends Activity {

	Context context;
	ProgressDialog progressDialog;

	int which;
	int subject;
	int questionId;
	int position;

	private Button submitButton, cancelButton;
	private TextView submitLabel;
	private TextView descriptionLabel;
	EditText contentInput;
	private TextView titleText;

	/**
	 * The closing slide animation is applied only on API 8 and later. Older devices use the
	 * default transition.
	 */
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
		setContentView(R.layout.activity_comment_submit);
		context = this;
		submitButton = findViewById(R.id.title_left_button);
		cancelButton = findViewById(R.id.title_right_button);
		submitLabel = findViewById(R.id.title_label);
		submitLabel.setText("我要评论");
		descriptionLabel = findViewById(R.id.description_label);
		descriptionLabel.setText("评论描述");
		titleText = findViewById(R.id.question_title_label);
		contentInput = findViewById(R.id.comment_content_input);
		progressDialog = DialogUtils.createProgressDialog(context);

		subject = getIntent().getIntExtra("km", 1);
		questionId = getIntent().getIntExtra("question_id", 0);
		// A missing "km" extra means subject 1, and a missing question id or position means 0.
		position = getIntent().getIntExtra("position", 0);

		// Only subjects 1 and 3 get a title, such as "科目一第12题" for question 12. Any other subject
		// keeps the layout's text.
		if (subject == 1) {
			titleText.setText(String.format("科目一第%d题", questionId));
		} else if (subject == 3) {
			titleText.setText(String.format("科目三第%d题", questionId));
		}

		which = getIntent().getIntExtra("which", 0);

		submitButton.setOnClickListener(new SubmitClickListener(this));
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
