/*
 * Runs practice over favorited questions: the newest favorites, all favorites, or the favorites of
 * one chapter, chosen by intent extras read in onInitialize. Each page change saves progress as
 * the current question's createTime, and getLastRememberPosition maps that timestamp back to an
 * index by counting earlier questions, which assumes questionList is in ascending createTime
 * order. The bottom bar's progress text and favorite toggle follow the current page.
 */
package cn.branonex.drivingtest.ui.question;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.ui.question.adapter.AnswerSheetAdapter;
import cn.branonex.drivingtest.utils.LaunchHelper;
import cn.branonex.drivingtest.utils.StringUtils;

import java.util.ArrayList;

/**
 * 收藏题目的练习
 */
public class FavoriteQuestionPracticeActivity extends PracticeActivity {
    String chapterName;
    /**
     * fromType
     */
    public static final String FROMTYPE = "fromType";
    int fromType = 0;
    public final static int FROMTYPE_MYFAVORITEFRAGMENT = 1;
    /**
     * 用于传递判别是否是最新收藏练习
     */
    public final static String EXTRA_LOAD_NEW_FAVORITE = "extra_load_new_favorite";

    private boolean loadNewFavorite = false;

    /**
     * 要练习的章节
     */
    public static final String EXTRA_CHAPTER = "chapter";

    @Override
    protected void onInitialize(Bundle bundle) {
        super.onInitialize(bundle);
        // fillQuestionList and the progress keys depend on these extras, so they must be set
        // before either runs.
        loadNewFavorite = getIntent().getBooleanExtra(EXTRA_LOAD_NEW_FAVORITE, false);
        chapterName = getIntent().getStringExtra(EXTRA_CHAPTER);
        fromType = getIntent().getIntExtra(FROMTYPE, 0);
        if (loadNewFavorite) {
            setTitle("最新收藏");
        } else {
            setTitle("全部收藏");
        }
    }

    @Override
    protected void updateFavoriteState() {
        //如果list没数据则不处理
        if (questionList.size() == 0) {
            return;
        }
        // The pager position indexes questionList directly, so the adapter and the list must stay
        // the same length.
        BisQuestion currentQuestion = questionList.get(mViewpager.getCurrentItem());
        mBottomBar.setFavorite(currentQuestion.isFavorite());
    }

    @Override
    public void onAnsweredCall(BisQuestion bisQuestion) {
        super.onAnsweredCall(bisQuestion);

        //答完所有题且超过10道
        int alreadyAnswered = mWrongTimes + mRightTimes;
        // E.g. with 12 favorites, the launch happens once all 12 are answered; a list of 10 or
        // fewer never triggers it.
        if (alreadyAnswered == questionList.size() && alreadyAnswered > 10) {
            LaunchHelper.launch(this, 6);
        }

    }

    @Override
    public ArrayList<BisQuestion> fillQuestionList() {
        if (loadNewFavorite) {
            // Newest favorites take precedence over a chapter; an empty or null chapter name
            // selects all favorites.
            return mDbAccessor.getNewFavoriteQuestions(calculator.databaseValue());
        }
        return StringUtils.isEmpty(chapterName) ? mDbAccessor.getFavoriteQuestions(calculator.databaseValue()) : mDbAccessor.getFavoriteQuestionsByChapter(calculator.databaseValue(), chapterName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean isShowHint() {
        return false;
    }

    @Override
    public boolean onPageChanged(int curIndex, int preIndex) {
        // The progress is one-based, e.g. curIndex 4 of 20 shows "5/20"; pending handler tasks
        // from the previous page are cancelled before saving.
        mBottomBar.setProgressText(String.format("%d/%d", curIndex + 1, adapter.getCount()));
        mHandler.removeCallbacksAndMessages(null);
        saveProgress(curIndex);
        updateFavoriteState();
        return true;
    }

    private void saveProgress(int index) {
        BisQuestion question = getCurrentQuestion();
        // A missing question or a non-positive createTime stores 0, which resumes at the first
        // question.
        if (question == null || question.createTime <= 0) {
            AppPrefs.getPracticePrefs().saveFavoriteProgress(getCourse(), 0, chapterName, loadNewFavorite);
            return;
        }
        AppPrefs.getPracticePrefs().saveFavoriteProgress(getCourse(), question.createTime, chapterName, loadNewFavorite);
    }


    @Override
    public int getLastRememberPosition() {

        // The stored value is a createTime, not a question id.
        int lastQuestionId = AppPrefs.getPracticePrefs().getFavoriteProgress(getCourse(), chapterName, loadNewFavorite);

        int index = 0;
        if (questionList != null && questionList.size() > 0) {
            // Counts questions created before the saved time, e.g. times 100, 200, 300 with saved
            // 250 give index 2, and saved 200 gives index 1 because the equal entry is skipped.
            for (BisQuestion question : questionList) {
                if (question.createTime < lastQuestionId) {
                    index++;
                } else if (question.createTime > lastQuestionId) {
                    break;
                }
            }
        }

        return index;
    }

    @Override
    public PracticeMode getPracticeMode() {
        return PracticeMode.DTPracticeModeCollectlib;
    }

    @Override
    public void onPanelExpanded(View panel) {
        super.onPanelExpanded(panel);
        mBottomBar.setMode(0);
    }

    @Override
    public void backToLastPosition() {
        // Jumps only for a saved position above zero; any exception is printed and swallowed.
        try {
            if (savedPosition > 0) {
                mViewpager.setCurrentItem(savedPosition, false);
                mAnimLinearLayout.animShow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean displayTitle() {
        return false;
    }

    @Override
    public BaseAdapter fillAnswerSheetAdapter() {
        return new AnswerSheetAdapter(this, questionList, mViewpager);
    }

}
