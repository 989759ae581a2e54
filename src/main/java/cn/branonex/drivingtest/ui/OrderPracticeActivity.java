/*
 * Runs sequential practice over every question of a course in a pager, resuming from an intent
 * position and saving the current page per course when the activity finishes. A ten-icon meter
 * tracks answeredCount: fragments raise or lower it through adjustProgress. When it drops to zero,
 * a dialog reports how many answered questions are wrong and offers the wrong-question bank. A
 * jump popup with a seek bar and a progress label mirrors the position. A broadcast receiver for
 * "comment_success" is registered in onResume and unregistered in onDestroy. onCreate must fill
 * the thumbs array and build the dialog before its own adjustProgress call.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.utils.DensityUtils;
import cn.branonex.drivingtest.utils.PreferenceUtil;
import cn.branonex.drivingtest.widget.ConfirmDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 顺序练习页面 */
public class OrderPracticeActivity extends FragmentActivity implements ExamPageHost {

	Activity activity;
	List<BisQuestion> questions;
	PracticePagerAdapter pagerAdapter;

	ViewPager viewPager;
	TextView progressText;
	Button wrongButton;
	Button allButton;
	PopupWindow popupWindow;
	View bottomView;
	TextView seekText;

	private ConfirmDialog loadingDialog;
	private ImageButton backButton;
	private ImageButton shareButton;
	private SeekBar seekBar;
	private View popupView;

	/**
	 * Ten icons backing the progress meter; they are copied into thumbs in view order before any
	 * call to adjustProgress.
	 */
	private ImageView thumb1, thumb2, thumb6, thumb7, thumb8, thumb9, thumb10, thumb11, thumb12, thumb13;
	private ImageView[] thumbs = new ImageView[10];
	private JKApplication application;
	private ExamDataSource examData;
	PracticeTimer timer;
	int position;
	int km;

	/**
	 * Stays within 0 to 10 and starts full, so the meter begins with all ten icons lit.
	 */
	int answeredCount = 10;

	@Override
	public final void moveToNext(int direction) {
		// A direction of 0 advances one page; any other value is treated as a page index, jumping
		// to direction + 1 (for example, 4 goes to page 5).
		if (direction == 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		} else {
			viewPager.setCurrentItem(direction + 1);
		}
	}

	public final void showComments(BisQuestion question) {
		System.out.println("showComments+questionId:" + question.getQuestionId());
		// Loads comments for the question id and course; ShowCommentsCallback receives the result
		// with this activity and the question.
		CommentApi.loadComments(new ShowCommentsCallback(this, question), question.getQuestionId(), 0,
				3, km);
	}

	@Override
	public final void postDelayed(Runnable r, long delay) {
		timer.postDelayed(r, delay);
	}

	/**
	 * 调整进度条
	 * 
	 * @param increase
	 *            {@link Boolean} true为增加进度，false为减少进度
	 */
	@Override
	public final void adjustProgress(boolean increase) {
		// Each increase adds one, capped at 10. Each decrease takes two off, floored at 0.
		// Starting from 10, five decreases in a row reach zero.
		if (increase) {
			answeredCount++;
			if (answeredCount >= 10)
				answeredCount = 10;
		} else {
			answeredCount -= 2;
			if (answeredCount <= 0) {
				answeredCount = 0;
				// Counting uses the same test as ExamRecordDetailPageActivity.isAnswerCorrect, but
				// only for answered questions that have choices. The result fills the dialog
				// message, and the dialog is shown only on reaching zero.
				int wrongCount = 0;
				for (BisQuestion question : questions) {
					if (question.isAnswered() && question.getChooses() != null) {
						String[] answers = question.getAnswer().split(",");
						boolean right = true;
						if (answers.length != question.getChooses().length) {
							right = false;
						} else {
							for (int i = 0; i < question.getChooses().length; i++) {
								String ch = question.getChooses()[i];
								if (question.getAnswer().indexOf(ch) == -1)
									right = false;
							}
						}
						if (!right)
							wrongCount++;
					}
				}
				loadingDialog.setMessage(String.format("目前您总共已经做错%d题,是去错题库,还是继续?", wrongCount));
				loadingDialog.setPositiveText("继续答题");
				loadingDialog.setNegativeText("去错题库");
				loadingDialog.show();
			}
		}
		// The first answeredCount icons are lit with a level set by the count: 7 to 10 gives level
		// 1, 4 to 6 gives level 2, and 1 to 3 gives level 3. The rest show level 4. With a count
		// of 5, icons 0–4 get level 2 and icons 5–9 get level 4.
		for (int i = 0; i < thumbs.length; i++) {
			if (i < answeredCount) {
				if (answeredCount >= 7) {
					thumbs[i].setImageLevel(1);
				} else if (answeredCount >= 4) {
					thumbs[i].setImageLevel(2);
				} else {
					thumbs[i].setImageLevel(3);
				}
			} else {
				thumbs[i].setImageLevel(4);
			}
		}
	}

	@Override
	public final int getKm() {
		return km;
	}

	@Override
	public final ExamDataSource getExamData() {
		return examData;
	}

	@Override
	public final BisQuestion getCurrentQuestion() {
		return questions.get(viewPager.getCurrentItem());
	}

	public BroadcastReceiver answerReceiver = new AnswerResultReceiver(this);

	@Override
	public void finish() {
		// Stores the current page under a course-specific key before finishing; courses other than
		// 1 and 3 save nothing.
		if (km == 1) {
			PreferenceUtil.putInt(activity, "sxlx_position_km1", viewPager.getCurrentItem());
		} else if (km == 3) {
			PreferenceUtil.putInt(activity, "sxlx_position_km3", viewPager.getCurrentItem());
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				// The returned position is 1-based, with a default of 1, so subtracting one gives
				// the pager index: 12 selects page 11.
				int position = data.getIntExtra("position", 1) - 1;
				viewPager.setCurrentItem(position);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_order);

		activity = this;

		application = (JKApplication) getApplication();
		examData = application.getDataSource();

		backButton = findViewById(R.id.btn_back);
		shareButton = findViewById(R.id.btn_share);
		bottomView = findViewById(R.id.practice_bottom_view);
		thumb1 = findViewById(R.id.practive_thumb_1);
		thumb2 = findViewById(R.id.practive_thumb_2);
		thumb6 = findViewById(R.id.practive_thumb_6);
		thumb7 = findViewById(R.id.practive_thumb_7);
		thumb8 = findViewById(R.id.practive_thumb_8);
		thumb9 = findViewById(R.id.practive_thumb_9);
		thumb10 = findViewById(R.id.practive_thumb_10);
		thumb11 = findViewById(R.id.practive_thumb_11);
		thumb12 = findViewById(R.id.practive_thumb_12);
		thumb13 = findViewById(R.id.practive_thumb_13);

		thumbs[0] = thumb1;
		thumbs[1] = thumb2;
		thumbs[2] = thumb6;
		thumbs[3] = thumb7;
		thumbs[4] = thumb8;
		thumbs[5] = thumb9;
		thumbs[6] = thumb10;
		thumbs[7] = thumb11;
		thumbs[8] = thumb12;
		thumbs[9] = thumb13;

		viewPager = findViewById(R.id.exam_viewpager);
		progressText = findViewById(R.id.practice_progress_text);
		wrongButton = findViewById(R.id.btn_wrong_questions);
		allButton = findViewById(R.id.btn_all_questions);
		allButton.setSelected(true);

		// The dialog must exist before adjustProgress runs at the end of onCreate, because a
		// decrease can show it.
		loadingDialog = new ConfirmDialog(activity);
		loadingDialog.setCancelable(false);

		popupView = this.getLayoutInflater().inflate(R.layout.popup_practice_jump, null, false);
		seekBar = popupView.findViewById(R.id.practice_progress_seekbar);
		seekText = popupView.findViewById(R.id.practice_jump_title);
		popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, DensityUtils.dip2px(activity, 100.0F));
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);

		timer = new PracticeTimer();

		position = getIntent().getIntExtra("position", 0);
		km = getIntent().getIntExtra("km", 1);
		questions = examData.getQuestions(km);
		pagerAdapter = new PracticePagerAdapter(this, getSupportFragmentManager(), questions);
		viewPager.setAdapter(pagerAdapter);
		// Labels use 1-based numbering while the seek bar uses the 0-based position. Starting at 0
		// with 500 questions shows 1/500.
		progressText.setText(String.format("%d/%d", position + 1, questions.size()));
		seekBar.setMax(questions.size());
		seekBar.setProgress(position);
		seekText.setText(String.format("习题跳转：%d/%d", position + 1, questions.size()));

		viewPager.setCurrentItem(position);
		// With answeredCount at 10 this only paints all ten icons at level 1; it needs the thumbs
		// array filled above.
		adjustProgress(true);

		progressText.setOnClickListener(new PracticeJumpListener(this));
		seekBar.setOnSeekBarChangeListener(new PracticeSeekBarListener(this));
		allButton.setOnClickListener(new PracticeButtonListener(this));
		wrongButton.setOnClickListener(new PracticeButtonListener2(this));
		shareButton.setOnClickListener(new PracticeBackListener(this));
		viewPager.setOnPageChangeListener(new PracticePageChangeListener(this));
		backButton.setOnClickListener(new PracticeCloseListener(this));
		// Positive and negative buttons of the zero-progress dialog get their own listeners, after
		// the dialog was created earlier in onCreate.
		loadingDialog.setPositiveListener(new PracticeDialogPositiveListener(this));
		loadingDialog.setNegativeListener(new PracticeDialogNegativeListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the practice timer, empties the pager adapter's views collection and unregisters
		// the comment receiver.
		timer.cancel();
		pagerAdapter.views.clear();
		unregisterReceiver(answerReceiver);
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
		// The receiver listens for the "comment_success" action and is registered each time the
		// activity resumes.
		IntentFilter filter = new IntentFilter("comment_success");
		registerReceiver(answerReceiver, filter);
	}
}
