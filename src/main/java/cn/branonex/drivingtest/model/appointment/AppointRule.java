package cn.branonex.drivingtest.model.appointment;

/** The booking rules of a subject: hours a learner may book a day and a week, or the rules as text. */
public class AppointRule {
    private int day_max_hours;
    private int week_max_hours;
    private String rule_msg;

    public int getDayMaxHours() {
        return day_max_hours;
    }

    public int getWeekMaxHours() {
        return week_max_hours;
    }

    public String getRuleMsg() {
        return rule_msg;
    }
}
