package cn.branonex.drivingtest.model.appointment;

/** The learner's bound coach, and where the learner stands in a subject's lessons. */
public class BindCoach {

    /** Where the learner stands in a subject's lessons. */
    public static class CourseStatus {
    }
}
