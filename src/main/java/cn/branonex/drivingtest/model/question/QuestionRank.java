package cn.branonex.drivingtest.model.question;

/** A question most learners get wrong: its id and the share of wrong answers in hundredths of a percent. */
public class QuestionRank {
    private String question_id;
    private String ratio;

    public String getQuestion_id() {
        return question_id;
    }

    public String getRatio() {
        return ratio;
    }
}
