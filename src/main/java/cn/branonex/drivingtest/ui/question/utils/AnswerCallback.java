package cn.branonex.drivingtest.ui.question.utils;

import cn.branonex.drivingtest.model.question.BisQuestion;

/**
 * Told by a question page once the user has answered; the question carries the choice and
 * whether it was right.
 */
public interface AnswerCallback {
    void onAnsweredCall(BisQuestion bisQuestion);
}
