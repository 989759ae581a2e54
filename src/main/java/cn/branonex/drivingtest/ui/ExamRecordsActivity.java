/*
 * Shows a user's saved exam records for one subject, with a header that holds either the user's
 * best score or a login prompt. The subject comes from the intent extra. The records, header and
 * menu are rebuilt on every onStart, so results saved while the screen was hidden appear on
 * return. The share menu item appears only when there are records, and sharing captures an image
 * of the whole window. Tapping a record opens ExamResultActivity in review mode for that record's
 * id.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.AppConfig;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.DbAccessor;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.share.ShareContent;
import cn.branonex.drivingtest.share.ShareContentFactory;
import cn.branonex.drivingtest.share.ShareHelper2;
import cn.branonex.drivingtest.ui.question.ExamGuideActivity;
import cn.branonex.drivingtest.adapter.exam.ExamRecordAdapter;
import cn.branonex.drivingtest.utils.ExamTitles;
import cn.branonex.drivingtest.utils.BitmapUtils;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.ToastUtils;
import cn.branonex.drivingtest.utils.ImageUrlBuilder;

import java.util.List;

public class ExamRecordsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	public static final String EXTRA_SUBJECT = "subject";
	SubjectType subject;
	/**
	 * Database accessor taken from the application, used to read exam records for the subject's
	 * database value.
	 */
	DbAccessor videoDao;
	ExamRecordAdapter recordAdapter;



	ImageView avatarImage;

	TextView nameText;
	TextView messageText;
    TextView summaryText;
	ListView recordList;
	View emptyView;
	View contentView;

	/**
	 * Read once in onCreate. It picks the title and, for subject 1 with type 8, doubles the shown
	 * score, so a preference change shows only after the activity is recreated.
	 */
	int examType;
	ShareHelper2 shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_records);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.exam_record);

		videoDao = JKApplication.instance().getDbAccessor();
		// When the extra is missing, the default of 1 is used.
		subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 1));
        avatarImage = findViewById(R.id.exam_recore_avatar);

        nameText = findViewById(R.id.exam_record_name);
        messageText = findViewById(R.id.exam_recore_msg);
        summaryText = findViewById(R.id.exam_recore_summary);
		recordList = findViewById(R.id.exam_record_list);
		emptyView = findViewById(android.R.id.empty);
		contentView = findViewById(R.id.exam_record_content);
		recordAdapter = new ExamRecordAdapter(this);
		recordList.setAdapter(recordAdapter);
		recordList.setOnItemClickListener(this);

        examType = AppPrefs.getInstance().getExamType();
		String title = ExamTitles.titles.get(examType);
		// The subject suffix is added only when AppConfig allows subject names, and only for
		// subjects 1 and 4. Every other subject keeps the bare title.
		if (!AppConfig.hideSubjectName()) {
			if (subject == SubjectType.Subject_1) {
				title += "·科目一";
			} else if (subject == SubjectType.Subject_4) {
				title += "·科目四";
			}
		}
		summaryText.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Refreshing here, not in onCreate, picks up records added by the mock exam or result
		// screens after returning.
		refreshRecords();
	}

	void refreshRecords() {
		List<BisExamRecord> records = videoDao.getExamRecords(subject.databaseValue());
		recordAdapter.updateItems(records);
		// Must follow updateItems: onCreateOptionsMenu reads the adapter count to decide whether
		// sharing is shown.
		invalidateOptionsMenu();
		// A null or empty list shows the empty view instead of the content, and the share item
		// stays hidden.
		if (records == null || records.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}


        UserInfo info = AppPrefs.getUserPrefs().getUserInfo();
		// Both branches reset the click listeners and the drawable, because this runs on every
		// onStart. Without that, the login listeners would survive after the user has logged in.
		if (LoginUtils.isLoggedIn() && info != null) {

            ImageLoader2.displayImage(ImageUrlBuilder.build(4, info.getAvatar()), avatarImage, true, true, R.drawable.exam_avatar_default, null);

            nameText.setText(info.getNick());
            nameText.setTextColor(getResources().getColor(android.R.color.black));
            nameText.setOnClickListener(null);
            avatarImage.setOnClickListener(null);
            messageText.setText(null);
            if (records != null && records.size() > 0) {
	            // Best score is the maximum over all records, starting from 0.
	            int score = 0;
	            // Under the exam-score setting, the stored score is shown as is, with no doubling.
	            if (AppConfig.useExamScore()) {
		            for (BisExamRecord record : records) {
			            score = record.getExam_score() > score ? record.getExam_score() : score;
		            }
	            } else {
		            for (BisExamRecord record : records) {
			            score = record.getRightQuestions() > score ? record.getRightQuestions() : score;
		            }
		            // right answers count double for subject 4, and for subject 1 under exam type 8
		            if (subject == SubjectType.Subject_4) {
			            score = score * 2;
		            } else if (subject == SubjectType.Subject_1 && examType == 8) {
			            score = score * 2;
		            }
	            }
	            String scoreText = score + "分";
	            SpannableString spannableString = new SpannableString(getString(R.string.exam_guide_history_record, scoreText));
	            // The span starts at character 6, so the string resource must place the score at
	            // index 6. For "90分" (3 chars), characters 6 to 9 are colored.
	            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.font_yellow_darker)), 6, 6 + scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	            messageText.setText(spannableString);
                messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow, 0);
                messageText.setOnClickListener(new HistoryClickListener(this));
            }

		} else {
			nameText.setText(R.string.click_to_login);
			messageText.setText(R.string.exam_guide_login_msg);
			nameText.setTextColor(getResources().getColor(R.color.font_blue));
			LoginClickListener listener = new LoginClickListener(this);
            nameText.setOnClickListener(listener);
            avatarImage.setOnClickListener(listener);
            // Clears the arrow that the logged-in branch may have set on an earlier pass.
            messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_exam_records, menu);
		// The menu is rebuilt by invalidateOptionsMenu in refreshRecords, so this count reflects
		// the latest load.
		menu.findItem(R.id.menu_share).setVisible(recordAdapter.getCount() > 0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_share) {
			// Created lazily and reused for later shares from this screen.
			if (shareHelper == null) {
				shareHelper = new ShareHelper2(this);
			}

			ToastUtils.show(this, getString(R.string.get_ready_to_share));
			// The captured image is the whole window, including the header and list as shown,
			// saved to a file and labeled with the subject name.
			ShareContent shareContent = ShareContentFactory.createImageContent(
					BitmapUtils.saveBitmap(this, BitmapUtils.captureView(getWindow().getDecorView())), subject.getName());
			shareHelper.share(null, null, null, null,
					shareContent, new ShareListener(this), null);
		}
		// Even after handling share, the event still goes to super, which also handles items such
		// as home/up.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions include header views. With one header, a tap at position 1 maps to
		// adapter item 0.
		position -= recordList.getHeaderViewsCount();
		BisExamRecord record = recordAdapter.getItem(position);
		Intent intent = new Intent(this, ExamResultActivity.class);
		intent.putExtra("km", subject.value());
		intent.putExtra("record_id", record.getId());
		intent.putExtra("review_mode", true);
		// Opens the record in review mode with request code 1000.
		startActivityForResult(intent, 1000);
	}

	public void onMockExamClick(View view) {
		Intent intent = new Intent(this, ExamGuideActivity.class);
		intent.putExtra("subject", subject.value());
		startActivity(intent);
		// Finishing here means back from the exam guide skips this records screen.
		finish();
	}
}
