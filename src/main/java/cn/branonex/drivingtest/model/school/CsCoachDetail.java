package cn.branonex.drivingtest.model.school;

import java.util.ArrayList;
import java.util.List;

/** A coach's page: the coach, the school, the training field, services and coupons. */
public class CsCoachDetail {
    private int id;
    private String name;
    private String avatar;
    private int gender;
    private int is_gold;
    private int teach_age;
    private float stars;
    private int comments_num;
    private int visits_num;
    private int queries_num;
    private int enrolls_num;
    private String introduction;
    private String school;
    private String school_id;
    private String tel;
    private int has_inquiry;
    private int can_recruit;
    private List<String> features;
    private List<TeachType> teach_type;
    private List<FavorInfo> favor_info;
    private Field field;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getAvatar() { return avatar; }
    public int getGender() { return gender; }
    public int getIs_gold() { return is_gold; }
    public int getTeach_age() { return teach_age; }
    public float getStars() { return stars; }
    public int getComments_num() { return comments_num; }
    public int getVisits_num() { return visits_num; }
    public int getQueries_num() { return queries_num; }
    public int getEnrolls_num() { return enrolls_num; }
    public String getIntroduction() { return introduction; }
    public String getSchool() { return school; }
    public String getSchool_id() { return school_id; }
    public String getTel() { return tel; }
    public int getHas_inquiry() { return has_inquiry; }
    public void setHas_inquiry(int has_inquiry) { this.has_inquiry = has_inquiry; }
    public int getCan_recruit() { return can_recruit; }
    public List<String> getFeatures() { return features; }
    public List<TeachType> getTeach_type() { return teach_type; }
    public List<FavorInfo> getFavor_info() { return favor_info; }
    public Field getField() { return field; }

    /** A licence class the coach teaches. */
    public static class TeachType {
        private String cert_name;

        public String getCert_name() { return cert_name; }
    }

    /** The coach's training field. */
    public static class Field {
        private String name;
        private String address;
        private double lat;
        private double lng;
        private ArrayList<String> pics;

        public String getName() { return name; }
        public String getAddress() { return address; }
        public double getLat() { return lat; }
        public double getLng() { return lng; }
        public ArrayList<String> getPics() { return pics; }
    }

    /** A coupon of the coach's school; has_get is 1 once the learner took it. */
    public static class FavorInfo {
        private String id;
        private int favor;
        private String favor_name;
        private String favor_text;
        private String school_name;
        private long favor_etime;
        private int has_get;

        public String getId() { return id; }
        public int getFavor() { return favor; }
        public String getFavor_name() { return favor_name; }
        public String getFavor_text() { return favor_text; }
        public String getSchool_name() { return school_name; }
        public long getFavor_etime() { return favor_etime; }
        public int getHas_get() { return has_get; }
        public void setHas_get(int has_get) { this.has_get = has_get; }
    }
}
