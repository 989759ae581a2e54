package cn.branonex.drivingtest.model.question;

/** One answer to be saved: the question, the chosen options, whether right, time used and mode. */
public class PracticeRecord {
    private int course;
    private int questionId;
    private String[] userAnswer;
    private boolean answerRight;
    private int used_time;
    private int status;
    private int answer_mode;

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String[] getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String[] userAnswer) {
        this.userAnswer = userAnswer;
    }

    public boolean isAnswerRight() {
        return answerRight;
    }

    public void setAnswerRight(boolean answerRight) {
        this.answerRight = answerRight;
    }

    public int getUsed_time() {
        return used_time;
    }

    public void setUsed_time(int used_time) {
        this.used_time = used_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAnswer_mode() {
        return answer_mode;
    }

    public void setAnswer_mode(int answer_mode) {
        this.answer_mode = answer_mode;
    }

    public void setMode(PracticeMode mode) {
        this.answer_mode = mode.index();
    }
}
