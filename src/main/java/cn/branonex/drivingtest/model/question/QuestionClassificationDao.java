package cn.branonex.drivingtest.model.question;

import cn.branonex.drivingtest.app.JKApplication;

import java.util.ArrayList;

/** Reads the question categories of the bank. */
public class QuestionClassificationDao {

    /** The categories of the course; the bank holds the small-car questions, so every car type gets them. */
    public static ArrayList<QuestionClassification> getDataList(int course, int carType) {
        return JKApplication.instance().getDbAccessor().getCategories(course);
    }
}
