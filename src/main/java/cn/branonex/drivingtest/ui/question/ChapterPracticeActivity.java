/*
 * Chapter practice screen. Questions come from QuestionCache, and on a cache miss they are loaded
 * from the database and then cached. On creation it may show a LocalPracticeDialog, once per local
 * region and calculator value, when the database links the chapter to a city. Page changes save
 * progress against the chapter of the current question. On return, a zero saved index is replaced
 * by the first unanswered question of the requested chapter. A back-button press from an in-app
 * launch goes to the main screen instead of the default back handling.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.cache.QuestionCache;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.TipsModel;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.SlidingMainActivity;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter2;
import cn.branonex.drivingtest.widget.dialog.LocalPracticeDialog;

import java.util.ArrayList;

/**
 * 按章节刷题
 * 
 */
public class ChapterPracticeActivity extends PracticeActivity {

	/**
	 * The chapter number extra. When absent, chapter is 0, and the unanswered-question search in
	 * getLastRememberPosition is skipped.
	 */
	public static String EXTRA_CHAPTER = "extra_chapter";

	/** 跳转来源的标记 **/
	public static String FROM_TYPE = "from_type";
	/**
	 * Compared with fromType in onBackPressedTemp. Any other value, including the default 0, keeps
	 * the parent behaviour.
	 */
	public static final int INAPP_TYPE = 1;
	/** 章节总共的题目 */
	public static String EXTRA_QUESTION_COUNT = "extra_question_count";

	int chapter;

	/** 跳转来源 **/
	int fromType;

	/** 章节总共的题目数 */
	int questionCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		fromType = getIntent().getIntExtra(FROM_TYPE, 0);
		chapter = getIntent().getIntExtra(EXTRA_CHAPTER, 0);
		// Without a calculator the whole local-question check, including reading the question
		// count, is skipped.
		if (calculator != null) {

			// 章节总共的题目数
			questionCount = getIntent().getIntExtra(EXTRA_QUESTION_COUNT, 0);
			// 查询本地数据库存在的题目城市
			String cityId = mDbAccessor.queryCityForChapter("" + chapter, calculator.databaseValue());
			// The dialog logic runs only when the database links this chapter to a city or
			// province id.
			if (!TextUtils.isEmpty(cityId)) {
				// 配置的本地城市id
				String localCityId = AppPrefs.getInstance().getString("prefs_city_id", "");
				// 配置的本地城市名称
				String localCityName = AppPrefs.getInstance().getString("prefs_city_name", "");
				//配置的本地省份id
				String localProvinceid = AppPrefs.getInstance().getString("prefs_province_id_new", "");
				// 本地省份名称
				String localProvinceName = AppPrefs.getInstance().getString("prefs_province_name", "");
				if(!TextUtils.isEmpty(cityId)){
					// When the chapter's id matches the saved province id, the province id becomes
					// the region key. So a province-level match is flagged under the province, and
					// any other match under the city.
					if(cityId.equals(localProvinceid)){
						localCityId=localProvinceid;
					}
				}
				// The flag is written right after the dialog is shown, so each region key and
				// calculator value pair sees the dialog at most once.
				if (!AppPrefs.getInstance().hasLocalPractice(localCityId, calculator.value())) {
					TipsModel tipsModel = null;
					if(!TextUtils.isEmpty(cityId)){
						// The dialog names the province for a province-level match, and the local
						// city otherwise.
						if(cityId.equals(localProvinceid)){
							tipsModel= TipsModel.buildTipsModel(localProvinceName,questionCount, calculator.value());
						}else {
							tipsModel= TipsModel.buildTipsModel(localCityName, questionCount, calculator.value());
						}
					}else {
						tipsModel= TipsModel.buildTipsModel(localCityName, questionCount, calculator.value());
					}
					LocalPracticeDialog.newInstance(tipsModel).show(getSupportFragmentManager(), "LocalPracticeDialog");
					AppPrefs.getInstance().setLocalPractice(localCityId,calculator.value(), true);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public BaseAdapter fillAnswerSheetAdapter() {
		return new AnswerSheetAdapter2(this, questionList, mViewpager);
	}

	@Override
	public ArrayList<BisQuestion> fillQuestionList() {
		// The cache key uses the database value and the mode index, not the chapter, so one cached
		// list serves every chapter. Only a null lookup triggers the query, so a cached empty list
		// is returned as it is.
		String key = QuestionCache.getInstance().buildCacheKey(calculator.databaseValue(), getPracticeMode().index());
		ArrayList<BisQuestion> result = QuestionCache.getInstance().get(key);
		if (result == null) {
			result = mDbAccessor.queryChapterQuestions(calculator.databaseValue(), getPracticeMode());
			QuestionCache.getInstance().put(key, result);
		}
		return result;
	}

	@Override
	public boolean onPageChanged(int currentIndex, int oldPosition) {
		// Progress is keyed by the chapter of the question now shown, and an index past the end is
		// not saved.
		if (currentIndex < questionList.size()) {
			BisQuestion model = questionList.get(currentIndex);
			if (model != null) {
				AppPrefs.getProgressInstance().saveChapterProgress(currentIndex, calculator.value(),
						model.getChapter());
			}
		}
		if (currentPosition != currentIndex && currentIndex > oldPosition) {
			if (questionList != null && currentIndex < questionList.size()) {
				BisQuestion curModel = questionList.get(oldPosition);
				BisQuestion updateModel = questionList.get(currentIndex);
				if (curModel != null && updateModel != null) {
					int curChapter = updateModel.getChapter();
					int lastChapter = curModel.getChapter();
				}
			}

		}
		return false;
	}

	@Override
	public int getLastRememberPosition() {
		// Without a question list there is nothing to resolve, so 0 is returned before the
		// progress store is read.
		if (questionList == null) {
			return 0;
		}
		int index = AppPrefs.getProgressInstance().getChapterLastIndex(calculator.value(), chapter);
		// A zero saved index means nothing was saved for a real chapter. For example, with chapter
		// 3 held at indices 10 to 19 and question 12 the first unanswered one, index becomes 12.
		// If every question is answered, it stays 0.
		if (index == 0 && chapter > 0) {
			if (questionList != null) {
				for (int i = 0; i < questionList.size(); i++) {
					BisQuestion model = questionList.get(i);
					if (chapter == model.getChapter()) {
						if (!model.isAnswered()) {// 找到想当前章节未做的题目
							index = i;
							break;
						}
					}
				}
			}
		}
		return findLastQuestionIndex(index);
	}

	@Override
	public PracticeMode getPracticeMode() {
		return PracticeMode.DTPracticeModeChapter;
	}

	@Override
	public void onBackPressed() {
		// When needShowResultDialog returns true the back press is consumed, and the default back
		// handling does not run.
		if (needShowResultDialog()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onBackPressedTemp(boolean onButton) {
		// Only a button press on a screen opened from inside the app takes this path. SINGLE_TOP
		// reuses the main activity when it is already at the top, and this screen then finishes.
		if (onButton && fromType == INAPP_TYPE) {
			Intent intent = new Intent(this, SlidingMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressedTemp(onButton);
		}
	}

	@Override
	public boolean displayTitle() {
		return false;
	}

}
