package cn.branonex.drivingtest.model.school;

/**
 * The school (and coach or recruiter) the learner enrolled with: inquiry_type 0 through a coach, 1
 * through the school's recruiter; the learner's own rating and comment once given.
 */
public class CsMyCoachSchool {
    private int school_id;
    private String school_name;
    private String school_icon;
    private String school_address;
    private int school_coach_num;
    private int school_v;
    private int inquiry_type;
    private int coach_id;
    private String coach_name;
    private String coach_avatar;
    private float coach_stars;
    private int coach_comment_num;
    private String coach_tel;
    private int recruiter_id;
    private String recruiter_name;
    private String recruiter_tel;
    private int status;
    private float stars;
    private String reason;

    public int getSchool_id() { return school_id; }
    public String getSchool_name() { return school_name; }
    public String getSchool_icon() { return school_icon; }
    public String getSchool_address() { return school_address; }
    public int getSchool_coach_num() { return school_coach_num; }
    public int getSchool_v() { return school_v; }
    public int getInquiry_type() { return inquiry_type; }
    public int getCoach_id() { return coach_id; }
    public String getCoach_name() { return coach_name; }
    public String getCoach_avatar() { return coach_avatar; }
    public float getCoach_stars() { return coach_stars; }
    public int getCoach_comment_num() { return coach_comment_num; }
    public String getCoach_tel() { return coach_tel; }
    public int getRecruiter_id() { return recruiter_id; }
    public String getRecruiter_name() { return recruiter_name; }
    public String getRecruiter_tel() { return recruiter_tel; }
    public int getStatus() { return status; }
    public float getStars() { return stars; }
    public String getReason() { return reason; }
}
