package cn.branonex.drivingtest.model.appointment;

import android.os.Parcel;
import android.os.Parcelable;

import cn.branonex.drivingtest.model.apply.Comment;
import cn.branonex.drivingtest.model.apply.FieldInfo;

import java.util.ArrayList;

/** A coach: who, how rated, the training field, and how many learners may still bind to them. */
public class Coach implements Parcelable {
    private String coachId;
    private String name;
    private String avatar;
    private String car_number;
    private float stars;
    private int comments;
    private String age;
    private String teach_age;
    private int student_total;
    private int study_total;
    private int has_bind;
    private int is_appointment;
    private int left_bind_amount;
    private String school_tel;
    private FieldInfo field;
    // From the coach's detail only (not parcelled): licence class, teaching plan by day, whether the
    // slots' times differ from day to day, and the latest comments.
    private String cert_type_code;
    private int time_changed;
    private ArrayList<TeachPlan> teach_plan;
    private ArrayList<Comment> comment_list;

    public Coach() {
    }

    protected Coach(Parcel in) {
        coachId = in.readString();
        name = in.readString();
        avatar = in.readString();
        car_number = in.readString();
        stars = in.readFloat();
        comments = in.readInt();
        age = in.readString();
        teach_age = in.readString();
        student_total = in.readInt();
        study_total = in.readInt();
        has_bind = in.readInt();
        is_appointment = in.readInt();
        left_bind_amount = in.readInt();
        school_tel = in.readString();
        field = in.readParcelable(FieldInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(coachId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(car_number);
        dest.writeFloat(stars);
        dest.writeInt(comments);
        dest.writeString(age);
        dest.writeString(teach_age);
        dest.writeInt(student_total);
        dest.writeInt(study_total);
        dest.writeInt(has_bind);
        dest.writeInt(is_appointment);
        dest.writeInt(left_bind_amount);
        dest.writeString(school_tel);
        dest.writeParcelable(field, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Coach> CREATOR = new Creator<Coach>() {
        @Override
        public Coach createFromParcel(Parcel in) {
            return new Coach(in);
        }

        @Override
        public Coach[] newArray(int size) {
            return new Coach[size];
        }
    };

    public String getCoachId() {
        return coachId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getCarNumber() {
        return car_number;
    }

    public float getStars() {
        return stars;
    }

    public int getComments() {
        return comments;
    }

    public String getAge() {
        return age;
    }

    public String getTeachAge() {
        return teach_age;
    }

    public int getStudentTotal() {
        return student_total;
    }

    public int getStudyTotal() {
        return study_total;
    }

    public int getHasBind() {
        return has_bind;
    }

    public int getIsAppointment() {
        return is_appointment;
    }

    public int getLeftBindAmount() {
        return left_bind_amount;
    }

    public String getSchoolTel() {
        return school_tel;
    }

    public FieldInfo getField() {
        return field;
    }

    public String getCertTypeCode() {
        return cert_type_code;
    }

    public int getTimeChanged() {
        return time_changed;
    }

    public ArrayList<TeachPlan> getTeachPlan() {
        return teach_plan;
    }

    public ArrayList<Comment> getCommentList() {
        return comment_list;
    }
}
