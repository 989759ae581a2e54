package cn.branonex.drivingtest.ui;

import cn.branonex.drivingtest.db.ExamDataSource;
import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * An activity that pages through questions. The question pages call back into it to move on,
 * to report an answer and to reach the question data.
 */
public interface ExamPageHost {
    /** 0 goes to the next page; any other value n goes to page n + 1. */
    void moveToNext(int direction);

    /** Runs the task on the page's timer after the delay, cancelled when the page closes. */
    void postDelayed(Runnable r, long delay);

    /** Reports one answer: true for right, false for wrong. */
    void adjustProgress(boolean increase);

    /** The subject (km) whose questions are shown. */
    int getKm();

    ExamDataSource getExamData();

    BisQuestion getCurrentQuestion();
}
