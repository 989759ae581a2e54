package cn.branonex.drivingtest.model.appointment;

/** The learner's bound coach, and where the learner stands in a subject's lessons. */
public class BindCoach {
    private CourseStatus course2_status;
    private CourseStatus course3_status;

    public CourseStatus getCourse2Status() {
        return course2_status;
    }

    public void setCourse2Status(CourseStatus status) {
        course2_status = status;
    }

    public CourseStatus getCourse3Status() {
        return course3_status;
    }

    public void setCourse3Status(CourseStatus status) {
        course3_status = status;
    }

    /** Where the learner stands in a subject's lessons: whether a coach must or may be bound, and to whom. */
    public static class CourseStatus {
        private int need_bind;
        private int can_bind;
        private int has_bind;
        private String coach_id;
        private String bind_msg;

        public int getNeedBind() {
            return need_bind;
        }

        public void setNeedBind(int needBind) {
            need_bind = needBind;
        }

        public int getCanBind() {
            return can_bind;
        }

        public void setHasBind(int hasBind) {
            has_bind = hasBind;
        }

        public void setCoachId(String coachId) {
            coach_id = coachId;
        }

        public String getBindMsg() {
            return bind_msg;
        }
    }
}
