/*
 * Practice screen for the questions newly added to the exam, all under NewAddServentyPracticeMode.
 * It supplies the overridden hooks of PracticeActivity: the question list, the answer-sheet
 * adapter, and the resume position. It saves the current page per mode and subject so a later
 * visit can resume there. enter() launches it with the subject and a fixed screen title.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.PracticeActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;

import java.util.ArrayList;

public class NewAddServentyPracticeActivity extends PracticeActivity {

	public static void enter(Activity activity, int subject) {
		Intent intent = new Intent(activity, NewAddServentyPracticeActivity.class);
		intent.putExtra("subject", subject);
		intent.putExtra("activity_title", "新增考题");
		activity.startActivity(intent);
	}

	@Override
	public BaseAdapter fillAnswerSheetAdapter() {
		return new AnswerSheetAdapter2(this, this.questionList, this.mViewpager);
	}

	@Override
	public ArrayList<BisQuestion> fillQuestionList() {
		ArrayList<BisQuestion> orderList = new ArrayList<BisQuestion>();
		try {
			// A null subjectType falls back to course 1. Any exception from the query is only
			// printed and the empty list is returned, so the screen gets zero questions instead of
			// crashing.
			int course = subjectType != null ? subjectType.databaseValue() : 1;
			orderList =  this.mDbAccessor.getQuestionsByMode(course, this.getPracticeMode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList;
	}

	@Override
	public int getLastRememberPosition() {
		int lastPosition = AppPrefs.getPracticePrefs().getLastPosition(getPracticeMode(),
				subjectType.value());
		// 从存到的id里获取当前在数据源里面的索引位置
		int findQuestionIndex = findLastQuestionIndex(lastPosition);
		return findQuestionIndex;
	}

	@Override
	public PracticeMode getPracticeMode() {
		return PracticeMode.NewAddServentyPracticeMode;
	}

	@Override
	public boolean onPageChanged(int position, int lastPosition) {
		// Only pages before the last one are saved. With 10 pages, positions 0 to 8 are stored;
		// reaching position 9 leaves the stored value at 8.
		if (position < mAnswerSheetAdapter.getCount() - 1) {
			AppPrefs.getPracticePrefs().saveLastPosition(getPracticeMode(),
					subjectType.value(), position);
		}
		return false;
	}

	@Override
	public boolean displayTitle() {
		return false;
	}

	@Override
	public String getShotScreenUmengKey() {
		return getSubject() + "10月新政新增考题";
	}
}
