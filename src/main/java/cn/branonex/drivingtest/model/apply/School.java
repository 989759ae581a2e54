package cn.branonex.drivingtest.model.apply;

import java.util.ArrayList;

/**
 * A driving school. mode 1 is a school that takes sign-ups through the app. isFirst and isLast
 * mark the ends of a list of shown schools.
 */
public class School implements java.io.Serializable {
    /** Whether the learner ticked the school in a recommendation list (kept on the device only). */
    public transient boolean isChecked;
    /** Whether the recommendation list offers a tick for the school. */
    public transient boolean isShowCheckBox;

    private String id;
    private String name;
    private int mode;
    /** 1: the school's sign-ups are verified (the page offers a consultation), else an inquiry. */
    private int real_auth;
    private ArrayList<String> contactTels;
    private String icon;
    private String tel;
    private float stars;
    private int comments;
    private int enrolls;
    public transient boolean isFirst;
    public transient boolean isLast;
    /** The last row shown of more found; isTuijian marks a recommended school. */
    public transient boolean isShowMore;
    public transient boolean isTuijian;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRealAuth() {
        return real_auth;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<String> getContactTels() {
        return contactTels;
    }

    public String getIcon() {
        return icon;
    }

    public String getTel() {
        return tel;
    }

    public float getStars() {
        return stars;
    }

    public int getComments() {
        return comments;
    }

    /** How many learners have enrolled with the school. */
    public int getEnrolls() {
        return enrolls;
    }
}
