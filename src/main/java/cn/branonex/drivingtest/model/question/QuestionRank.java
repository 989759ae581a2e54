package cn.branonex.drivingtest.model.question;

/** A question of the ranking of those most often answered wrong. */
public class QuestionRank {
    private String question_id;

    public String getQuestion_id() {
        return question_id;
    }
}
