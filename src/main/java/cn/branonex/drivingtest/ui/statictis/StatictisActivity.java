/*
 * Shows practice progress from the right, wrong and unanswered counts passed in the Intent, as
 * three text rows and a three-segment ring chart. The wrong and unanswered rows offer a button
 * only when their count is above zero, and the test row is always hidden. Tapping the wrong button
 * opens WrongQuestionGuideActivity. Tapping the unanswered button returns RESULT_OK to the caller
 * and closes this screen.
 */
package cn.branonex.drivingtest.ui.statictis;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.question.WrongQuestionGuideActivity;
import cn.branonex.drivingtest.widget.CicleRatioView;
import cn.branonex.drivingtest.widget.TitleLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 统计结果界面
 */
public class StatictisActivity extends BbsBaseActivity {

	private final int modeRight = 1;
	private final int modeError = modeRight + 1;
	private final int modeNo = modeError + 1;
	private final int modeTest = modeNo + 1;

	public static final String EXTRA_RIGHT_NUM = "answer_right_num";
	public static final String EXTRA_ERROR_NUM = "answer_error_num";
	public static final String EXTRA_NO_NUM = "answer_no_num";

	private int rightNum;
	private int errorNum;
	private int noNum;

	private CicleRatioView mPercentView;
	private Button rightQuestionBtn;
	private Button errorBtn;
	private Button noBtn;
	private Button testBtn;

	private View rightView;
	private View errorView;
	private View noView;
	private View testView;

	private TextView rightQuestionText;
	private TextView errorQuestionText;
	private TextView noQuestionText;
	private TextView testQuestionText;
	
	private String title = "进度统计";
	
	private int defaultTab = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_progress_statistics;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity. showResult attaches this listener only to errorBtn,
		// noBtn and testBtn, and the branches for the right and test buttons do nothing.
		if (v == rightQuestionBtn) {
			
		} else if (v == errorBtn) {
			Intent i = new Intent(v.getContext(), WrongQuestionGuideActivity.class);
			startActivity(i);
		} else if (v == noBtn) {
			// Sets RESULT_OK before finishing so a caller that used startActivityForResult can
			// react to the unanswered choice.
			setResult(RESULT_OK);
			finish();
		} else if (v == testBtn) {
			
		}
	}

	@Override
	protected void initViews() {
		mPercentView = ((CicleRatioView) findViewById(R.id.percent_view));
		mPercentView.setCenterColor(0xFFFFFFFF);
		getTitleBar().setTitle(title);
		getTitleBar().addImageButton(TitleLayout.Position.HORIZONTAL_LEFT, new OnClickListener() {
			@Override
			public void onClick(View v) {
				StatictisActivity.this.finish();
			}
		}).setImageResource(R.drawable.g_top_back_icon_selector);
		rightView = findViewById(R.id.right_view);
		rightQuestionText = findViewById(R.id.right_question);
		rightQuestionBtn = findViewById(R.id.right_question_btn);
		errorView = findViewById(R.id.error_view);
		errorQuestionText = findViewById(R.id.error_question);
		errorBtn = findViewById(R.id.error_btn);
		noView = findViewById(R.id.no_view);
		noQuestionText = findViewById(R.id.no_question);
		noBtn = findViewById(R.id.no_btn);
		testView = findViewById(R.id.test_view);
		testQuestionText = findViewById(R.id.test_question);
		testBtn = findViewById(R.id.test_btn);
		// Runs last because showResult sets listeners, visibility and text on the views looked up
		// above.
		showResult();
	}

	private void showResult() {
		rightNum = getIntent().getIntExtra(EXTRA_RIGHT_NUM, 0);
		errorNum = getIntent().getIntExtra(EXTRA_ERROR_NUM, 0);
		noNum = getIntent().getIntExtra(EXTRA_NO_NUM, 0);

		errorBtn.setOnClickListener(this);
		noBtn.setOnClickListener(this);
		testBtn.setOnClickListener(this);
		
		testView.setVisibility(View.GONE);

		rightQuestionText.setText("答对" + rightNum + "题");

		// The wrong-question guide is offered only when there is at least one wrong answer;
		// otherwise the button is removed from layout with GONE.
		if (errorNum > 0) {
			errorBtn.setVisibility(View.VISIBLE);
		} else {
			errorBtn.setVisibility(View.GONE);
		}
		errorQuestionText.setText("答错" + errorNum + "题");

		if (noNum > 0) {
			noBtn.setVisibility(View.VISIBLE);
		} else {
			noBtn.setVisibility(View.GONE);
		}
		noQuestionText.setText("未答" + noNum + "题");
		
		// 统计图单位, 百分比
		float total = rightNum + noNum + errorNum;
		// With all three counts at 0, the divisor becomes 1, so the chart shows 0.0 right, 0.0
		// wrong and 100.0 unanswered.
		if (total == 0) total = 1;
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		float angleWrong = Float.parseFloat(df.format(errorNum * 100 / total));
		float angleRight = Float.parseFloat(df.format(rightNum * 100 / total));
		// Formatting with one decimal and a '.' separator, then parsing back, rounds each share to
		// tenths. Computing unanswered as the remainder keeps the sum at 100; for example, 2
		// right, 1 wrong and 0 unanswered gives 66.7, 33.3 and 0.0.
		float angleNo = Float.parseFloat(df.format(100 - angleWrong - angleRight));
		mPercentView.setSegments(
				new int[] { getResources().getColor(R.color.answer_right),
						getResources().getColor(R.color.answer_wrong),
						getResources().getColor(R.color.unanswer2) },
				new int[] { getResources().getColor(R.color.answer_right),
						getResources().getColor(R.color.answer_wrong),
						getResources().getColor(R.color.unanswerText) },
				new float[] { angleRight, angleWrong, angleNo });
	}

}
