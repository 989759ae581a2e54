package cn.branonex.drivingtest.utils;

import java.util.ArrayList;
import java.util.Collection;

import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.ui.question.utils.QuestionProgressUtil;

/**
 * Exam readiness figures of a subject from its practice progress.
 */
public class ExamScoreCalculator {

    /** The forecast exam score (0-100): the share of the bank answered right. */
    public static int getForecastScore(SubjectType subject) {
        return QuestionProgressUtil.calculateScore(subject.databaseValue());
    }

    /** Percentage (0-100) of the subject's bank answered at least once; 0 for an empty bank. */
    public static Double getCompletionRate(SubjectType subject) {
        int total = QuestionProgressUtil.getTotalQuestionCount(subject.databaseValue());
        if (total <= 0) {
            return 0d;
        }
        int done = QuestionProgressUtil.getDoneCount(subject.databaseValue());
        return Math.min(100d, 100d * done / total);
    }

    /** The VIP mock exam's paper: questions not yet answered right come first. */
    public static ArrayList<BisQuestion> getVipExamQuestions(SubjectType subject, Collection<String> rightQuestionIds) {
        return ExamPaperGenerator.generate(subject, rightQuestionIds);
    }
}
