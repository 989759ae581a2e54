package cn.branonex.baojia.model;

import java.util.List;

/** The questions asked after an inquiry. */
public class QuestionData {
    public List<Question> questionList;
}
