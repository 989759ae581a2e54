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
}
