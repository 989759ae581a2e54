package cn.branonex.drivingtest.model.question;

/** A finished mock exam as stored in the exam record table; create is in seconds. */
public class BisExamRecord {
    private int id;
    private int course;
    private int totalQuestions;
    private int rightQuestions;
    private int exam_score;
    private long create;
    private int wrongQuestions;
    private int userdTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getTotalQuestions() {
        return totalQuestions;
    }

    public void setTotalQuestions(int totalQuestions) {
        this.totalQuestions = totalQuestions;
    }

    public int getRightQuestions() {
        return rightQuestions;
    }

    public void setRightQuestions(int rightQuestions) {
        this.rightQuestions = rightQuestions;
    }

    public int getExam_score() {
        return exam_score;
    }

    public void setExam_score(int exam_score) {
        this.exam_score = exam_score;
    }

    public long getCreate() {
        return create;
    }

    public void setCreate(long create) {
        this.create = create;
    }

    public int getWrongQuestions() {
        return wrongQuestions;
    }

    public void setWrongQuestions(int wrongQuestions) {
        this.wrongQuestions = wrongQuestions;
    }

    /** Seconds the exam took. */
    public int getUserdTime() {
        return userdTime;
    }

    public void setUserdTime(int userdTime) {
        this.userdTime = userdTime;
    }
}
