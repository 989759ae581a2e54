/*
 * Practice screen for a tagged category of questions, loaded by the ids passed in the intent. The
 * tag picks the progress key through ChapterTextUtils, and with the data source flag it also picks
 * the practice mode: server category, the "争议题" subject set, or a plain category. A tip view is
 * shown when the intent asks for it and the tag is one of the keys in map. Opening the tip starts
 * QuestionSpecialTipActivity with the tag as its title.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.ChapterTextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassificationPracticeActivity extends PracticeActivity {

	/**
	 * Intent keys. Tag and ids are read in readIntentExtras, and the tip flag is read in onCreate.
	 */
	public static final String EXTRA_TAG = "tag_";
	public static final String EXTRA_IDS = "ids";
	public static final String EXTRA_SHOW_TIP = "show_tip";

	/** 是否为服务端分类题库 */
	public static final String EXTRA_DATA_SOURCE = "extra_data_source";

	/**
	 * Only the keys are used in this class, as the set of tags that have a special tip. The values
	 * are not read here.
	 */
	public static final Map map = new HashMap() {
		{
			put("时间", "shijian");
			put("距离", "juli");
			put("处罚", "chufa");
			put("速度", "sudu");
			put("标线", "biaoxian");
			put("标志", "biaozhi");
			put("记分", "jifen");
			put("手势", "shoushi");
			put("信号灯", "xinhaodeng");
			put("酒驾", "jiujia");
			put("灯光", "dengguang");
			put("仪表", "yibiao");
			put("装置", "zhuangzhi");
			put("路况", "lukuang");
			put("规章制度", "guizhangzhidu");
			put("高速驾驶", "gaosujiashi");
			put("动画", "donghua");
			put("意外事故", "yiwaishigu");
		}
	};

	String tag;
	String ids;
	/**
	 * Set before super.onCreate, so it is already in place for any getPracticeMode call made
	 * during base setup.
	 */
	private boolean fromServer;
	boolean showTip;
	String categoryId;

	@Override
	public PracticeMode getPracticeMode() {
		// The server flag takes precedence. The "争议题" tag changes the mode only for local data.
		if (fromServer) {
			return PracticeMode.DTPracticeModeServerCategory;
		} else if (TextUtils.equals(tag, "争议题")) {
			return PracticeMode.DTPracticeModeSubject;
		}
		return PracticeMode.DTPracticeModeCategory;
	}

	@Override
	public boolean onPageChanged(int currentIndex, int oldPosition) {
		// Progress is stored per calculator value and category id, so two tags that map to the
		// same id share one position.
		AppPrefs.getProgressInstance().saveClassificationProgress(calculator.value(),
				categoryId, currentIndex);
		return false;
	}

	@Override
	protected void readIntentExtras(Bundle saveBundle) {
		tag = getIntent().getStringExtra(EXTRA_TAG);
		ids = getIntent().getStringExtra(EXTRA_IDS);

		// The category id is derived here, so onPageChanged and getLastRememberPosition both see
		// the same key.
		categoryId = ChapterTextUtils.getCategoryId(tag);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		fromServer = getIntent().getBooleanExtra(EXTRA_DATA_SOURCE, false);
		super.onCreate(savedInstanceState);

		// showTip stays false unless the key is present.
		if (isContainsKey(EXTRA_SHOW_TIP)) {
			showTip = getIntent().getExtras().getBoolean(EXTRA_SHOW_TIP, false);
		}
		// All three conditions must hold: a tip was requested, a tag exists, and the tag has an
		// entry in map.
		if (showTip && !TextUtils.isEmpty(tag) && map.containsKey(tag)) {
			questionTipView.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void openQuestionTip() {
		showSpecialTip();
	}

	public void showSpecialTip() {
		Intent intent = new Intent(this, QuestionSpecialTipActivity.class);
		intent.putExtra("title", tag);
		startActivity(intent);
	}

	@Override
	public BaseAdapter fillAnswerSheetAdapter() {
		return new AnswerSheetAdapter(this, questionList, mViewpager);
	}

	@Override
	public ArrayList<BisQuestion> fillQuestionList() {
		// Without ids the screen gets an empty list and the database is not queried.
		if (ids == null) {
			return new ArrayList<>();
		}
		ArrayList<BisQuestion> result = mDbAccessor.getQuestionsByIds(calculator.databaseValue(), ids,
				getPracticeMode());
		return result;
	}

	@Override
	public int getLastRememberPosition() {
		int courseIndex = AppPrefs.getProgressInstance().getClassificationLastIndex(calculator.value(), categoryId);
		return findLastQuestionIndex(courseIndex);
	}

	@Override
	public boolean displayTitle() {
		return false;
	}

}
