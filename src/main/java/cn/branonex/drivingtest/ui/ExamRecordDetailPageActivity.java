/*
 * Shows a read-only review of the questions saved under one exam record, one question per pager
 * page, with an answer grid in a full-screen popup. onCreate loads the questions for the course
 * and record id passed in the intent, and hands the same list to the pager adapter and the grid
 * adapter. Fragments reach this activity through ExamPageHost: moveToNext and adjustProgress do
 * nothing here, postDelayed goes to the delay handler, and getCurrentQuestion uses the pager's
 * current index. The delay handler must exist before anything is scheduled, which is why onCreate
 * creates it before posting the start task.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 考试记录每题详细信息 */
public class ExamRecordDetailPageActivity extends FragmentActivity implements ExamPageHost {

	int recordId;
	int km;

	private ImageButton backButton;
	ImageButton shareButton;
	ViewPager viewPager;
	private GridView answerGrid;
	private Button hideButton;
	PopupWindow popupWindow;
	private View bottomView;
	TextView titleText;

	private Context context;
	private ExamDataSource examData;
	private JKApplication application;
	private ExamDelayHandler delayHandler;

	private ExamDetailGridAdapter gridAdapter;
	private ExamDetailPagerAdapter pagerAdapter;
	private List<BisQuestion> questions;

	/** 判断题目的正确答案是否与所有选项一一对应 */
	static boolean isAnswerCorrect(BisQuestion question) {
		// Counts the comma-separated parts of the answer against the choices, then checks that
		// every choice appears somewhere in the answer string. For example, answer "A,B" with
		// choices {"A","B"} gives 2 == 2 and both are found, so true. Choices {"A"} give 2 != 1,
		// so false. A null choices array is always false.
		boolean correct = false;
		String[] chooses = question.getChooses();
		if (chooses != null && question.getAnswer().split(",").length == chooses.length) {
			correct = true;
			for (int i = 0; i < chooses.length; i++) {
				String choose = chooses[i];
				if (question.getAnswer().indexOf(choose) == -1) {
					correct = false;
				}
			}
			return correct;
		}
		return correct;
	}

	/**
	 * This and adjustProgress are empty here, so fragments that call them through ExamPageHost
	 * move no page and change no progress on this review screen.
	 */
	@Override
	public final void moveToNext(int direction) {}

	@Override
	public final void adjustProgress(boolean increase) {}

	@Override
	public final void postDelayed(Runnable r, long delay) {
		// Relies on delayHandler, which onCreate sets before the first postDelayed call; calling
		// this any earlier would dereference null.
		delayHandler.postDelayed(r, delay);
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
		// The pager adapter was built from this same questions list, so the pager index selects
		// the matching question.
		return questions.get(viewPager.getCurrentItem());
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_record_detail);

		context = this;

		application = (JKApplication) getApplication();
		examData = application.getDataSource();

		// 初始化视图控件
		backButton = findViewById(R.id.btn_back);
		titleText = findViewById(R.id.tv_exam_title);
		shareButton = findViewById(R.id.btn_share);
		viewPager = findViewById(R.id.exam_viewpager);

		// Created before postDelayed is used further down, because postDelayed forwards to this
		// handler.
		delayHandler = new ExamDelayHandler();

		View popup = this.getLayoutInflater().inflate(R.layout.popup_exam_answer, null, false);
		answerGrid = popup.findViewById(R.id.exam_answer_grid);
		hideButton = popup.findViewById(R.id.exam_answer_hide);
		bottomView = popup.findViewById(R.id.exam_bottom_view);
		// The popup fills the screen and gets a fully transparent background. It is focusable and
		// accepts touches outside it.
		popupWindow = new PopupWindow(popup, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setAnimationStyle(2131230722);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);

		// The record id defaults to -1 and the course defaults to 1 when the intent lacks them.
		// Both are used to pick the questions shown.
		recordId = getIntent().getIntExtra("record_id", -1);
		km = getIntent().getIntExtra("km", 1);
		questions = examData.getRecordQuestions(km, recordId);

		pagerAdapter = new ExamDetailPagerAdapter(this, getSupportFragmentManager(), questions);
		viewPager.setAdapter(pagerAdapter);

		gridAdapter = new ExamDetailGridAdapter(this, context, questions);
		answerGrid.setAdapter(gridAdapter);

		// Schedules DelayedStartTask 300 ms after creation through this activity's handler, after
		// both adapters are set.
		this.postDelayed(new DelayedStartTask(this), 300);

		viewPager.setOnPageChangeListener(new ExamDetailPageChangeListener(this));
		backButton.setOnClickListener(new ExamDetailBackListener(this));
		shareButton.setOnClickListener(new ExamDetailShareListener(this));

		// The hide button inside the answer popup is never shown on this screen; only the bottom
		// area is given a click listener.
		hideButton.setVisibility(View.GONE);
		bottomView.setOnClickListener(new ExamDetailPopupListener(this));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
