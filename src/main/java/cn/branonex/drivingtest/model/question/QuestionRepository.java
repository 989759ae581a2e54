package cn.branonex.drivingtest.model.question;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;

/** The question sets of a subject that the special-practice page offers. */
public class QuestionRepository {
    /** The title of the set of disputed questions, when the bank has one. */
    private static final String DISPUTE_TITLE = "争议题";

    /** The subject's question categories for the car type. */
    public static List<QuestionClassification> getDataList(SubjectType subject, int carType) {
        return QuestionClassificationDao.getDataList(subject.databaseValue(), carType);
    }

    /** The subject's disputed questions as one set, or null when the bank has none. */
    public static QuestionClassification getDisputeList(int carType, SubjectType subject) {
        for (QuestionClassification category : getDataList(subject, carType)) {
            if (DISPUTE_TITLE.equals(category.getTitle())) {
                return category;
            }
        }
        return null;
    }

    /** The subject's multiple-choice questions as one set, or null when it has none. */
    public static QuestionClassification getMultiList(int carType, SubjectType subject) {
        List<String> ids = new ArrayList<>();
        for (BisQuestion question : JKApplication.instance().getDbAccessor().getQuestions(subject.databaseValue())) {
            if (question.getType() == 2) {
                ids.add(String.valueOf(question.getQuestionId()));
            }
        }
        return ids.isEmpty() ? null : new QuestionClassification("多选题", TextUtils.join(",", ids));
    }
}
