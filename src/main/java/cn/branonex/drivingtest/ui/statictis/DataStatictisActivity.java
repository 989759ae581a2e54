/*
 * Shows the result screen for an answer session. showResult reads the right, wrong and unanswered
 * counts and the subject from the launching Intent, derives a 0–100 score, uploads it, picks a
 * message, background level and face image by score band, and fills a three-segment ring chart
 * with percentages. initViews must run bindViews before showResult, because showResult writes into
 * the views and dialog that bindViews creates. The title bar gets a text close button on the left
 * and a share button on the right; the share button captures the body layout while a loading
 * dialog is shown.
 */
package cn.branonex.drivingtest.ui.statictis;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiCall;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.api.DrivingTestApi;
import cn.branonex.drivingtest.model.CityAreaModel;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.utils.app.AppUtils;
import cn.branonex.drivingtest.widget.CicleRatioView;
import cn.branonex.drivingtest.widget.TitleLayout;
import cn.branonex.drivingtest.widget.dialog.ShareDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 统计结果界面
 */
public class DataStatictisActivity extends BbsBaseActivity {

	public static final String EXTRA_RIGHT_NUM = "answer_right_num";
	public static final String EXTRA_ERROR_NUM = "answer_error_num";
	public static final String EXTRA_NO_NUM = "answer_no_num";
	public static final String EXTRA_SUBJECT = "km";

	private int rightNum;
	private int errorNum;
	private int noNum;
	private int subject;

	private CicleRatioView percentView;
	private TextView rightAnswerText, errorAnswerText, noAnswerText;
	private TextView subTitleText, scoreText, fightNumText;
	private ImageView expressionImg;
	private LinearLayout topLayout, bottomLayout;
	View bodyLayout;

	ShareDialog loadingDialog;

	TextView jibaiText;
	TextView jibaiDescText;
	TextView unconnNetText;

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	@Override
	protected int getLayoutId() {
		return R.layout.activity_data_statictis;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initViews() {
		bindViews();
		showResult();
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish() so every close path, including the title-bar close label,
		// leaves with the slide-to-bottom animation.
		overridePendingTransition(R.anim.activity_nothing, R.anim.activity_out_to_bottom);
	}

	private void submitScore(int score) {
		// The first argument is fixed at 1 and the last at "all"; only the subject, score and
		// device id vary. Both callbacks are empty, so neither success nor failure changes
		// anything on screen.
		DrivingTestApi.uploadScore(1, subject, score, AppUtils.getDeviceId(this), "all", new ApiCall.Callback<CityAreaModel>() {
			@Override
			public void onFailure(ApiCall<CityAreaModel> call, Throwable error) {
			}

			@Override
			public void onResponse(ApiCall<CityAreaModel> call,
					ApiResponse<CityAreaModel> response) {
			}
		});
	}

	private void bindViews() {
		bodyLayout = findViewById(R.id.bodyLayout);

		loadingDialog = new ShareDialog(this, 7);

		TextView mcTextView = new TextView(this);
		mcTextView.setText("关闭");
		mcTextView.setTextColor(0xFFFFFFFF);
		mcTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// The left slot holds a white 16sp text label rather than an icon; tapping it goes through
		// the overridden finish().
		getTitleBar().addCustomView(TitleLayout.Position.HORIZONTAL_LEFT, mcTextView, new OnClickListener() {

			@Override
			public void onClick(View v) {
				DataStatictisActivity.this.finish();
			}
		});

		getTitleBar().addStyledImageButton(TitleLayout.Position.HORIZONTAL_RIGHT, TitleLayout.IconStyle.NONE, new OnClickListener() {

			@Override
			public void onClick(View v) {
				captureShareImage();
			}
		}).setImageResource(R.drawable.widget_share_icon_normal);
		getTitleBar().setTitle("统计分析");

		percentView = ((CicleRatioView) findViewById(R.id.percent_view));
		percentView.setCenterColor(getResources().getColor(R.color.homepage_bg_color));

		topLayout = findViewById(R.id.dataTopLayout);
		bottomLayout = findViewById(R.id.dataBottomLayout);

		rightAnswerText = findViewById(R.id.right_answer_tv);
		errorAnswerText = findViewById(R.id.error_answer_tv);
		noAnswerText = findViewById(R.id.no_answer_tv);
		subTitleText = findViewById(R.id.sub_title);
		scoreText = findViewById(R.id.answer_score);
		fightNumText = findViewById(R.id.answer_fight_num);
		expressionImg = findViewById(R.id.expressionImg);

		jibaiText = findViewById(R.id.jibai);
		jibaiDescText = findViewById(R.id.jibaiDesc);
		unconnNetText = findViewById(R.id.unconnNet);
	}

	final void captureShareImage() {
		// The dialog is shown before the drawing cache of bodyLayout is enabled and built, so
		// getDrawingCache returns the body as currently drawn. A background thread then dismisses
		// the dialog through runOnUiThread, because dialogs may only be touched on the UI thread.
		loadingDialog.showLoading();
		// 截取界面用于分享
		bodyLayout.setDrawingCacheEnabled(true);
		bodyLayout.buildDrawingCache();
		Bitmap bm = bodyLayout.getDrawingCache();

		new Thread() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.dismiss();
					}
				});
			}
		}.start();
	}

	private void showResult() {
		rightNum = getIntent().getIntExtra(EXTRA_RIGHT_NUM, 0);
		errorNum = getIntent().getIntExtra(EXTRA_ERROR_NUM, 0);
		noNum = getIntent().getIntExtra(EXTRA_NO_NUM, 0);
		// A missing extra counts as subject 1. The value 3 selects the 科目四 subtitle, and any other
		// value keeps the subtitle from the layout.
		subject = getIntent().getIntExtra(EXTRA_SUBJECT, 1); // 默认科目一

		if (subject == 1) {
			subTitleText.setText("科目一整体答题数据统计结果");
		} else if (subject == 3) {
			subTitleText.setText("科目四整体答题数据统计结果");
		}

		rightAnswerText.setText("答对" + rightNum + "题");
		errorAnswerText.setText("答错" + errorNum + "题");
		noAnswerText.setText("未答" + noNum + "题");

		float total = rightNum + errorNum + noNum;
		// The score weights accuracy among answered questions at 60% and the share of questions
		// answered at 40%, rounded up and capped at 100. Example: right=5, wrong=2, unanswered=3
		// gives 5/7*0.6 ≈ 0.4286 plus 7/10*0.4 = 0.28, so ceil(70.86) = 71. If right+wrong is 0,
		// the division yields NaN, and the int cast turns it into a score of 0. The zero-total
		// guard further down runs only after this line.
		int score = (int) Math.min(100, Math.ceil(((float) rightNum / (rightNum + errorNum) * 0.6F + (rightNum + errorNum)
				/ total * 0.4F) * 100));
		submitScore(score);

		scoreText.setText("" + score);
		// Bands: below 70 uses level 0 and the low image, 70–89 uses level 1, and 90 or more uses
		// level 2. The same level is set on both the top and bottom background drawables.
		if (score < 70) {
			fightNumText.setText("加油吧骚年，向胜利前进！");
			topLayout.getBackground().setLevel(0);
			bottomLayout.getBackground().setLevel(0);
			expressionImg.setImageResource(R.drawable.statictis_low);
		} else if (score >= 70 && score < 90) {
			fightNumText.setText("离胜利不远了，加油！");
			topLayout.getBackground().setLevel(1);
			bottomLayout.getBackground().setLevel(1);
			expressionImg.setImageResource(R.drawable.statictis_mid);
		} else {
			fightNumText.setText("成绩不错，模拟试试");
			topLayout.getBackground().setLevel(2);
			bottomLayout.getBackground().setLevel(2);
			expressionImg.setImageResource(R.drawable.statictis_high);
		}

		// Forcing the divisor to 1 makes an empty session draw as 0% right, 0% wrong and 100%
		// unanswered, instead of dividing by zero.
		if (total == 0) total = 1;
		// US symbols keep '.' as the decimal separator, which Float.parseFloat requires on devices
		// whose locale uses a comma.
		DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		float angleWrong = Float.parseFloat(df.format(errorNum * 100 / total));
		float angleRight = Float.parseFloat(df.format(rightNum * 100 / total));
		// The unanswered share is taken as the remainder so the three slices add up to 100.
		// Example: one of each gives 33.3, 33.3 and 33.4.
		float angleNo = Float.parseFloat(df.format(100 - angleWrong - angleRight));

		// Both color arrays follow the value order right, wrong, unanswered; they differ only in
		// the third entry.
		percentView.setSegments(
				new int[] { getResources().getColor(R.color.answer_right), getResources().getColor(R.color.answer_wrong),
						getResources().getColor(R.color.unanswer2) },
				new int[] { getResources().getColor(R.color.answer_right), getResources().getColor(R.color.answer_wrong),
						getResources().getColor(R.color.unanswerText) },
				new float[] { angleRight, angleWrong, angleNo });
	}

	@Override
	protected void onDestroy() {
		// loadingDialog is created in bindViews, so this relies on initViews having run.
		loadingDialog.dismiss();
		super.onDestroy();
	}

}
