package cn.branonex.drivingtest.model.school;

/** The learner's enrolment order: status 0 enrolling, 1 enrolled, else failed; times in seconds. */
public class CsOrder {
    private String order_number;
    private int status;
    private String otime;
    private String ctime;
    private String ftime;
    private String cert_name;
    private String address;
    private String requirement_remark;
    private int fee;
    private int preferential;
    private int onboard;
    private String shuttle;
    private String remark;
    // the my-order screen's: the sign-up code, the coupon to share, and the coach (inquiry_type 0)
    // or recruiter who took the order
    private int id;
    private String code;
    private int inquiry_type;
    private String account;
    private String coupon_name;
    private String coupon_desc;
    private String coupon_url;
    private String coupon_image;
    private String coach_avatar;
    private String coach_name;
    private String coach_phone;
    private String recruiter_avatar;
    private String recruiter_name;
    private String recruiter_phone;

    public String getOrder_number() { return order_number; }
    public int getStatus() { return status; }
    public String getOtime() { return otime; }
    public String getCtime() { return ctime; }
    public String getFtime() { return ftime; }
    public String getCert_name() { return cert_name; }
    public String getAddress() { return address; }
    public String getRequirement_remark() { return requirement_remark; }
    public int getFee() { return fee; }
    public int getPreferential() { return preferential; }
    public int getOnboard() { return onboard; }
    public String getShuttle() { return shuttle; }
    public String getRemark() { return remark; }
    public int getId() { return id; }
    public String getCode() { return code; }
    public int getInquiry_type() { return inquiry_type; }
    public String getAccount() { return account; }
    public String getCoupon_name() { return coupon_name; }
    public String getCoupon_desc() { return coupon_desc; }
    public String getCoupon_url() { return coupon_url; }
    public String getCoupon_image() { return coupon_image; }
    public String getCoach_avatar() { return coach_avatar; }
    public String getCoach_name() { return coach_name; }
    public String getCoach_phone() { return coach_phone; }
    public String getRecruiter_avatar() { return recruiter_avatar; }
    public String getRecruiter_name() { return recruiter_name; }
    public String getRecruiter_phone() { return recruiter_phone; }
}
