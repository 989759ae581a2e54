package cn.branonex.drivingtest.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;

/**
 * Draws a mock exam paper from the question bank: 100 questions for subject one, 50 for subject
 * four, in random order, taking questions not yet answered right before the ones that were.
 */
public class ExamPaperGenerator {

    static final int SUBJECT_1_COUNT = 100;
    static final int SUBJECT_4_COUNT = 50;

    public static ArrayList<BisQuestion> generate(SubjectType subject, Collection<String> rightQuestionIds) {
        int count = subject == SubjectType.Subject_4 ? SUBJECT_4_COUNT : SUBJECT_1_COUNT;
        List<BisQuestion> all = JKApplication.instance().getDbAccessor()
                .getQuestionsByMode(subject.databaseValue(), PracticeMode.DTPracticeModeRandom);
        ArrayList<BisQuestion> paper = new ArrayList<>(count);
        if (all == null) {
            return paper;
        }
        List<BisQuestion> knownRight = new ArrayList<>();
        for (BisQuestion q : all) {
            if (rightQuestionIds != null && rightQuestionIds.contains(String.valueOf(q.getQuestionId()))) {
                knownRight.add(q);
            } else if (paper.size() < count) {
                paper.add(q);
            }
        }
        for (int i = 0; i < knownRight.size() && paper.size() < count; i++) {
            paper.add(knownRight.get(i));
        }
        return paper;
    }
}
