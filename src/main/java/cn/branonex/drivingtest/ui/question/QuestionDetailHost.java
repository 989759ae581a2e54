package cn.branonex.drivingtest.ui.question;

import android.util.Pair;

import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * A screen that pages through a saved exam's questions: its question pages report each checked
 * answer to it and move on through it.
 */
public interface QuestionDetailHost {
    DataManager getDataManager();

    /** 0 moves on from the current page; any other value n goes to page n + 1. */
    void advanceToPage(int prevPage);

    /** Opens the page at the index, if there is one. */
    void selectPage(int pageIndex);

    BisQuestion getCurrentQuestion();

    /** Runs the task on the screen's thread after the delay. */
    void postDelayed(Runnable runnable, long delay);

    /** The page's ad loader and its ad view (null until an ad came). */
    Pair<com.umeng.newxp.c.a, com.umeng.newxp.a_2> loadAdPair();

    /** An answer was checked: right or not. */
    void onAnswerChecked(boolean netHit);
}
