package cn.branonex.drivingtest.model.appointment;

import java.io.Serializable;

import cn.branonex.drivingtest.model.apply.Comment;

/**
 * A booked lesson or exam. course is the subject (1 to 4), courseType what is booked (1 practice
 * with a coach, 2 exam, 3 mock exam); times are epoch seconds. status: 0 booked, 1 cancelled, 2
 * signing in, 3 signed in, 4 missed, 5 ended and not yet commented, 6 commented. pass: 1 passed,
 * -1 failed, 0 not known.
 */
public class Appointment implements Serializable {
    private String id;
    private int course;
    private int course_type;
    private long start_time;
    private long end_time;
    private long cancel_time;
    private int status;
    private String status_name;
    private String coach_id;
    private String coach_name;
    private String coach_avatar;
    private String coach_tel;
    private int coach_type;
    private String car_number;
    private String address;
    private String path;
    private int can_sign;
    private int can_cancel;
    private int pass;
    private int score;
    private int has_bus;
    private String bus_url;
    private String adviser_tel;
    private String service_tel;
    private Leader leader;
    private int has_comment;
    private Comment comment;
    private int has_redpack;
    private Redpack redpack;
    /** Set on the device when a fresh comment brought a red packet to show once. */
    private transient boolean showRedPacket;

    public String getId() {
        return id;
    }

    public int getCourse() {
        return course;
    }

    public int getCourseType() {
        return course_type;
    }

    /** What courseType books: 练车, 考试 or 模拟考试 (课程 for any other). */
    public String getCourseTypeString() {
        switch (course_type) {
            case 1:
                return "练车";
            case 2:
                return "考试";
            case 3:
                return "模拟考试";
            default:
                return "课程";
        }
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    public long getCancelTime() {
        return cancel_time;
    }

    public void setCancelTime(long cancelTime) {
        this.cancel_time = cancelTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusName() {
        return status_name;
    }

    public void setStatusName(String statusName) {
        this.status_name = statusName;
    }

    public String getCoachId() {
        return coach_id;
    }

    public String getCoachName() {
        return coach_name;
    }

    public String getCoachAvatar() {
        return coach_avatar;
    }

    public String getCoachTel() {
        return coach_tel;
    }

    public int getCoachType() {
        return coach_type;
    }

    public String getCarNumber() {
        return car_number;
    }

    public String getAddress() {
        return address;
    }

    public String getPath() {
        return path;
    }

    public int getCanSign() {
        return can_sign;
    }

    public void setCanSign(int canSign) {
        this.can_sign = canSign;
    }

    public int getCanCancel() {
        return can_cancel;
    }

    public int getPass() {
        return pass;
    }

    public int getScore() {
        return score;
    }

    public int getHasBus() {
        return has_bus;
    }

    public String getBusUrl() {
        return bus_url;
    }

    public String getAdviserTel() {
        return adviser_tel;
    }

    public String getServiceTel() {
        return service_tel;
    }

    public Leader getLeader() {
        return leader;
    }

    public int getHasComment() {
        return has_comment;
    }

    public void setHasComment(int hasComment) {
        this.has_comment = hasComment;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public int getHasRedpack() {
        return has_redpack;
    }

    public void setHasRedpack(int hasRedpack) {
        this.has_redpack = hasRedpack;
    }

    public Redpack getRedpack() {
        return redpack;
    }

    public void setRedpack(Redpack redpack) {
        this.redpack = redpack;
    }

    public boolean isShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(boolean showRedPacket) {
        this.showRedPacket = showRedPacket;
    }

    /** The same booking: the same id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Appointment && id != null && id.equals(((Appointment) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
