package cn.branonex.drivingtest.ui.question;

import cn.branonex.drivingtest.data.DataManager;
import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * A screen that pages through given questions: its question pages report each answer to it and
 * move on through it.
 */
public interface QuestionHost {
    DataManager getDataManager();

    /** 0 goes to the next page; any other value n goes to page n + 1. */
    void navigateTo(int position);

    /** Opens the page at the position, if there is one. */
    void selectPage(int position);

    BisQuestion getCurrentQuestion();

    /** Runs the task after the delay, unless the screen closes first. */
    void postTask(Runnable runnable, long delay);

    /** One answer was given: right or wrong. */
    void updateCounter(boolean correct);
}
