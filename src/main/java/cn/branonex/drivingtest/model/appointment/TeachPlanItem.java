package cn.branonex.drivingtest.model.appointment;

/**
 * One time slot of a coach's plan (start and end in seconds): open for booking when active, with the
 * learners booked (attends) of its places (quota), and whether this learner has booked it.
 */
public class TeachPlanItem {
    private String plan_id;
    private long start_time;
    private long end_time;
    private int is_appointment;
    private int active;
    private int attends;
    private int quota;

    public String getPlanId() {
        return plan_id;
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public int getIsAppointment() {
        return is_appointment;
    }

    public int getActive() {
        return active;
    }

    public int getAttends() {
        return attends;
    }

    public int getQuota() {
        return quota;
    }
}
