package cn.branonex.drivingtest.model.question;

/** The questions that test the same point as a question (ids, comma separated) and the point's explanation. */
public class SameQuestionsModel {
    private String sameQuestions;
    private String sameComments;

    public String getSameQuestions() {
        return sameQuestions;
    }

    public void setSameQuestions(String sameQuestions) {
        this.sameQuestions = sameQuestions;
    }

    public String getSameComments() {
        return sameComments;
    }

    public void setSameComments(String sameComments) {
        this.sameComments = sameComments;
    }
}
