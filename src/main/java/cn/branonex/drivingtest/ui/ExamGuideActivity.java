package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

/**
 * 考试答题前说明
 */
public class ExamGuideActivity extends Activity {

	Context context;
	ConfirmDialog confirmDialog;

	int subject;

	private ImageButton backButton;
	private TextView titleText;
	private TextView questionCountText;
	private TextView durationText;
	private Button startButton, cancelButton;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_guide);
		context = this;
		backButton = findViewById(R.id.title_left_button);
		startButton = findViewById(R.id.exam_start_btn);
		cancelButton = findViewById(R.id.exam_cancel_btn);
		titleText = findViewById(R.id.exam_title_label);
		questionCountText = findViewById(R.id.exam_question_count_label);
		durationText = findViewById(R.id.exam_duration_label);
		confirmDialog = new ConfirmDialog(context);

		// A missing "km" extra means subject 1. Subject 1 shows 100 questions and 45 minutes, and
		// subject 3 shows 50 and 30. Other subjects keep the layout's text.
		subject = getIntent().getIntExtra("km", 1);
		if (subject == 1) {
			questionCountText.setText("100题目");
			durationText.setText("45分钟");
			titleText.setText("科目一考试");
		} else if (subject == 3) {
			questionCountText.setText("50题目");
			durationText.setText("30分钟");
			titleText.setText("科目三考试");
		}

		// One dialog is created here and reused. Its listener is set before any button can show
		// it.
		confirmDialog.setListener(new GuideDialogListener(this));

		startButton.setOnClickListener(new GuideStartClickListener(this));
		cancelButton.setOnClickListener(new GuideCancelClickListener(this));
		backButton.setOnClickListener(new GuideBackClickListener(this));

	}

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
