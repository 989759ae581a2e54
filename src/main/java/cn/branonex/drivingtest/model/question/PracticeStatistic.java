package cn.branonex.drivingtest.model.question;

/** The mock exam counts of one course: exams and passed exams, in all and today. */
public class PracticeStatistic {
    private int examCounts;
    private int todayExamCounts;
    private int examPassCounts;
    private int todayExamPassCounts;

    public void setExamCounts(int examCounts) {
        this.examCounts = examCounts;
    }

    public void setTodayExamCounts(int todayExamCounts) {
        this.todayExamCounts = todayExamCounts;
    }

    public void setExamPassCounts(int examPassCounts) {
        this.examPassCounts = examPassCounts;
    }

    public void setTodayExamPassCounts(int todayExamPassCounts) {
        this.todayExamPassCounts = todayExamPassCounts;
    }

    /** "exams,todayExams,passed,todayPassed", or "" when no exam has been taken. */
    public String buildParmsTogether() {
        if (examCounts == 0) {
            return "";
        }
        return examCounts + "," + todayExamCounts + "," + examPassCounts + "," + todayExamPassCounts;
    }
}
