/*
 * Shows the outcome of one finished exam. onCreate reads the record row by the intent's record id
 * straight from the database and turns correct answers into a score using a per-course multiplier.
 * From that score it picks medal, badge and star images and a title. It then formats the time used
 * and attaches listeners to the five buttons, while captureScreenshot saves the result view as a
 * JPEG for sharing, or returns null after a toast.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DatabaseHelper;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.BisExamRecord;
import cn.branonex.drivingtest.widget.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;

/** 考试结束，考试结果页面 */
public class ExamResultActivity extends Activity {

	Context context;
	BisExamRecord examRecord;

	int km;
	int recordId;

	private Button reviewButton;
	private View resultView;
	private Button shareButton;
	private Button retryButton;
	private ImageButton backButton;
	private Button homeButton;
	private ConfirmDialog loadingDialog;

	private ImageView medalImage;
	private ImageView starImage;
	private ImageView badgeImage;
	private TextView scoreText;
	private TextView timeText;
	private TextView resultTitle;

	private JKApplication application;
	ExamDataSource examData;

	/**
	 * 获取当前页面截图并保存
	 * 
	 * @return 截图文件
	 */
	final File captureScreenshot() {
		resultView.setDrawingCacheEnabled(true);
		Bitmap screenshot = resultView.getDrawingCache();
		File sdcard = com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
		File share = new File(sdcard, "share.jpg");
		// Try-with-resources closes the stream even when compress or flush throws.
		try (OutputStream out = new FileOutputStream(share)) {
			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "截图失败", Toast.LENGTH_SHORT).show();
			share = null;
		}
		return share;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_result);

		context = this;

		application = (JKApplication) getApplication();
		examData = application.getDataSource();

		// 初始化视图控件
		backButton = findViewById(R.id.btn_back);
		retryButton = findViewById(R.id.btn_share);
		reviewButton = findViewById(R.id.btn_result_review);
		medalImage = findViewById(R.id.exam_medal_image);
		badgeImage = findViewById(R.id.exam_badge_image);
		starImage = findViewById(R.id.exam_star_image);
		resultTitle = findViewById(R.id.tv_result_title);
		scoreText = findViewById(R.id.tv_exam_score);
		timeText = findViewById(R.id.tv_exam_time);
		homeButton = findViewById(R.id.btn_share_home);
		shareButton = findViewById(R.id.btn_result_share);
		resultView = findViewById(R.id.activity_result_view);

		loadingDialog = new ConfirmDialog(context);
		loadingDialog.setCancelable(false);

		km = getIntent().getIntExtra("km", 1);
		recordId = getIntent().getIntExtra("record_id", -1);
		// Expects a row with this id to exist: the cursor is read right after moveToFirst, with
		// columns in the SELECT order (id, course, totals, wrong, created, used_time).
		Cursor cursor = DatabaseHelper.getInstance(examData.context).getReadableDatabase()
				.rawQuery("SELECT id,course,total_questions,wrong_questions,created,used_time FROM dt_exam_record WHERE id = ?  ",
						new String[] { String.valueOf(recordId) });
		cursor.moveToFirst();
		BisExamRecord record = new BisExamRecord();
		record.setId(cursor.getInt(0));
		record.setCourse(cursor.getInt(1));
		record.setTotalQuestions(cursor.getInt(2));
		record.setWrongQuestions(cursor.getInt(3));
		// The created column holds seconds and is multiplied by 1000 to get the milliseconds Date
		// expects.
		record.setCreate(new Date(cursor.getLong(4) * 1000L));
		record.setUserdTime(cursor.getInt(5));
		cursor.close();
		examRecord = record;

		// Score is correct answers times a course factor: 1 for course 1, 2 for course 3, and 0
		// for any other course. For example, course 3 with 50 questions and 3 wrong gives 47 × 2 =
		// 94.
		int score = examRecord.getTotalQuestions() - examRecord.getWrongQuestions();
		if (km == 1) {
			score *= 1;
		} else if (km == 3) {
			score *= 2;
		} else {
			score = 0;
		}

		// Exactly 100 gets gold images. 90 to 99 gets a silver medal with a gold badge and star.
		// Anything lower gets a copper medal with dark images. The 94 above falls in the middle
		// tier.
		if (score == 100) {
			medalImage.setImageResource(R.drawable.exam_gold_medal);
			badgeImage.setImageResource(R.drawable.exam_gold_badge);
			starImage.setImageResource(R.drawable.exam_gold_star);
			if (km == 1) {
				resultTitle.setText("恭喜您顺利通过科目一考试！");
			} else if (km == 3) {
				resultTitle.setText("恭喜您顺利通过科目三考试！");
			}
		} else if (score >= 90) {
			medalImage.setImageResource(R.drawable.exam_silver_medal);
			badgeImage.setImageResource(R.drawable.exam_gold_badge);
			starImage.setImageResource(R.drawable.exam_gold_star);
			// This generic text stays only for courses other than 1 and 3; for those two it is
			// replaced just below.
			resultTitle.setText("恭喜您，通过了考试");
			if (km == 1) {
				resultTitle.setText("恭喜您顺利通过科目一考试！");
			} else if (km == 3) {
				resultTitle.setText("恭喜您顺利通过科目三考试！");
			}
		} else {
			medalImage.setImageResource(R.drawable.exam_copper_medal);
			badgeImage.setImageResource(R.drawable.exam_dark_badge);
			starImage.setImageResource(R.drawable.exam_dark_star);
			if (km == 1) {
				resultTitle.setText("抱歉，您没有通过科目一考试，请再接再厉，早日通过考试！");
			} else if (km == 3) {
				resultTitle.setText("抱歉，您没有通过科目三考试，请再接再厉，早日通过考试！");
			}
		}

		scoreText.setText(String.format("您的成绩：%d分", score));
		int time = examRecord.getUserdTime();
		// Times above 60 seconds are split into minutes and seconds, so 125 shows as 2分5秒. Exactly
		// 60 stays as 60秒.
		if (examRecord.getUserdTime() > 60) {
			int minute = time / 60;
			int second = time % 60;
			timeText.setText(String.format("考试用时：%d分%d秒", minute, second));
		} else {
			timeText.setText(String.format("考试用时：%d秒", time));
		}

		reviewButton.setOnClickListener(new ExamResultRetryListener(this));
		shareButton.setOnClickListener(new ExamResultShareListener(this));
		homeButton.setOnClickListener(new ExamResultReviewListener(this));
		backButton.setOnClickListener(new ExamResultBackListener(this));
		retryButton.setOnClickListener(new ExamResultHomeListener(this));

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
