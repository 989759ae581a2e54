package cn.branonex.drivingtest.model.school;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An enrolment offer a learner scanned from a coach's or a recruiter's QR code: who offers it
 * (inquiry_type 1 a school's recruiter, else a coach), the class and its price.
 */
public class CsQrCode implements Parcelable {
    private int id;
    private int inquiry_type;
    private String recruiter_avatar;
    private String recruiter_name;
    private String coach_avatar;
    private String coach_name;
    private String school_name;
    private String cert_name;
    private int cert_type;
    private int fee;
    private int preferential;
    private int onboard;
    private String shuttle;
    private String remark;
    private String city_name;
    private String city_code;
    private int city_id;
    private int requirement_id;

    public int getId() { return id; }
    public int getInquiry_type() { return inquiry_type; }
    public String getRecruiter_avatar() { return recruiter_avatar; }
    public String getRecruiter_name() { return recruiter_name; }
    public String getCoach_avatar() { return coach_avatar; }
    public String getCoach_name() { return coach_name; }
    public String getSchool_name() { return school_name; }
    public String getCert_name() { return cert_name; }
    public int getCert_type() { return cert_type; }
    public int getFee() { return fee; }
    public int getPreferential() { return preferential; }
    public int getOnboard() { return onboard; }
    public String getShuttle() { return shuttle; }
    public String getRemark() { return remark; }
    public String getCity_name() { return city_name; }
    public String getCity_code() { return city_code; }
    public int getCity_id() { return city_id; }

    public void setRequirement_id(int requirement_id) {
        this.requirement_id = requirement_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelJson.write(this, dest);
    }

    public static final Parcelable.Creator<CsQrCode> CREATOR = new ParcelJson<>(CsQrCode.class);
}
